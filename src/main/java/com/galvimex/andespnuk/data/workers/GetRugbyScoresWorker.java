/*
 * Loads rugby scores, using a test stream when AppSettings.TESTING_RUGBY_SCORES is set, and builds
 * one RugbyCompetition per series.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.bo.RugbyCompetition;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRugbyScoresWorker extends BaseJsonObjectWorker {
	private static final String INDEXES = "indexes";
	private static final String SERIES = "series";
	private static final String MATCH = "match";

	private static final String URL = "http://mobile.scoresfeed.example/FeedAPI/getscore/rugby";
	private static final String TEST_URL = "http://mobile.scoresfeed.example/FeedAPI/getstream?category=rugby-score&limit=10&page=1";

	public GetRugbyScoresWorker(Context mContext) {
		super(mContext);
	}

	@Override
	public String getUrl(Bundle data) {
		String urlStr = AppSettings.TESTING_RUGBY_SCORES ? TEST_URL : URL;
		return urlStr;
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle data) {
		Bundle bundle = new Bundle();
		try {
			// "indexes" lists series names in order, and each name is looked up in the "series"
			// object, so the result keeps that order. For example, indexes ["A","B"] gives
			// competition A and then B.
			JSONArray indexes = json.getJSONArray(INDEXES);
			JSONObject series = json.getJSONObject(SERIES);

			if (indexes != null && series != null) {
				ArrayList<RugbyCompetition> result = new ArrayList<RugbyCompetition>();

				for (int i = 0; i < indexes.length(); i++) {
					String serie = indexes.getString(i);
					result.add(new RugbyCompetition(mContext, serie,
							series.getJSONArray(serie)));
				}

				bundle.putParcelableArrayList("result",
						result);
			}
		} catch (JSONException e) {
			// Any missing key or wrongly typed value makes the whole result null instead of
			// partial. This includes a name in indexes that has no array under series.
			bundle = null;
		}

		return bundle;
	}
}
