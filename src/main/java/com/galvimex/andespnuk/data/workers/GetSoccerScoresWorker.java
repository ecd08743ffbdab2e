/*
 * Loads regular soccer scores from one "feeds" array into a single list of SoccerMatch under
 * "result". getUrl chooses the endpoint from the request bundle. parseJson unwraps each entry's
 * "match" object and flags where a new group of matches by date or category begins.
 */
package com.galvimex.andespnuk.data.workers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class GetSoccerScoresWorker extends BaseJsonObjectWorker {
	private static final String MATCH = "match";

	private static final String URL_LEAGUE = "http://mobile.scoresfeed.example/FeedAPI/2.1/getscore/football?league=%1$d";
	private static final String URL_COMPETITOR = "http://mobile.scoresfeed.example/FeedAPI/2.1/getscore/football?competitor=%1$d";
	private static final String TEST_URL = "http://mobile.scoresfeed.example/FeedAPI/getstream?limit=10&page=1&filter=0-1-0-0-0-0-0";
	private static final String INDEX = "feeds";

	public GetSoccerScoresWorker(Context mContext) {
		super(mContext);
	}

	@Override
	public String getUrl(Bundle data) {
		String urlStr = null;
		// The test flag overrides the bundle and always returns the fixed stream URL.
		if (AppSettings.TESTING_SOCCER_SCORES) {
			urlStr = TEST_URL;
		} else {
			final MenuItem menu_item = data.getParcelable("menu_item");
			// A soccer item uses its own menu_id for league or competitor streams and the bundle's
			// "league_id" (default 0) for sport streams. Any other stream type leaves the URL
			// null. A missing or non-soccer item falls back to "league_id".
			if (menu_item != null
					&& menu_item.menu_sport_type == AppHelper.SPORTS.SOCCER) {
				if (menu_item.menu_stream_type == AppHelper.STREAM_TYPE.LEAGUE) {
					urlStr = AppHelper.getUrlEncode(String.format(Locale.US, URL_LEAGUE,
							menu_item.menu_id));
				} else if (menu_item.menu_stream_type == AppHelper.STREAM_TYPE.COMPETITOR) {
					urlStr = AppHelper.getUrlEncode(String.format(Locale.US,
							URL_COMPETITOR, menu_item.menu_id));
				} else if (menu_item.menu_stream_type == AppHelper.STREAM_TYPE.SPORT) {
					int league_id = data.getInt("league_id", 0);
					urlStr = AppHelper.getUrlEncode(String.format(Locale.US, URL_LEAGUE,
							league_id));
				}
			} else {
				int league_id = data.getInt("league_id", 0);
				urlStr = AppHelper.getUrlEncode(String.format(Locale.US, URL_LEAGUE,
						league_id));
			}
			Log.i("zzz", "url: " + urlStr);
		}
		return urlStr;
	}

	/**
	 * Compares categories ignoring case. Two nulls count as equal, and null against non-null
	 * counts as a change.
	 */
	private boolean catChanged(String category, String category2) {
		if (category == null && category2 == null) {
			return false;
		}
		if (category == null && category2 != null) {
			return true;
		}
		if (category != null && category2 == null) {
			return true;
		}
		return !category.equalsIgnoreCase(category2);
	}

	private Calendar mCal = Calendar.getInstance();

	/**
	 * Compares day of month, month and year using the calendar's default time zone. A value of -1
	 * on either side means no date, so the result is false.
	 */
	private boolean isSameDay(long date, long date2) {
		if (date != -1 && date2 != -1) {
			mCal.setTime(new Date(date));
			int month = mCal.get(Calendar.DATE);
			int day = mCal.get(Calendar.MONTH);
			int year = mCal.get(Calendar.YEAR);
			mCal.setTime(new Date(date2));
			return month == mCal.get(Calendar.DATE)
					&& day == mCal.get(Calendar.MONTH)
					&& year == mCal.get(Calendar.YEAR);
		}
		return false;
	}

	@Override
	public Bundle parseJson(final JSONObject json, Bundle data) {
		Bundle bundle = new Bundle();
		try {
			JSONArray feeds = json.getJSONArray(INDEX);
			if (feeds != null) {
				ArrayList<SoccerMatch> result = new ArrayList<SoccerMatch>();
				long date = -1;
				String category = null;
				for (int i = 0; i < feeds.length(); i++) {
					JSONObject iter = feeds.getJSONObject(i);
					// Entries without a "match" object are skipped and do not reset the grouping,
					// so the next match is compared with the last match kept.
					if (!iter.has(MATCH)) {
						continue;
					} else {
						String given_id = DataUtil.manageString(iter, "id");
						final SoccerMatch m = new SoccerMatch(mContext, given_id,
								iter.getJSONObject(MATCH), iter);
						// The first kept match always starts a group, because date begins at -1.
						// For example, matches on Monday in league X, Monday in X, then Tuesday in
						// X flag the first and the third.
						if (!isSameDay(date, m.match_date)
								|| catChanged(category, m.category)) {
							m.start_group = true;
						}
						date = m.match_date;
						category = m.category;

						result.add(m);
					}
				}
				bundle.putParcelableArrayList("result",
						result);
			}
		} catch (JSONException e) {
			// A JSON error anywhere, including a missing "feeds" array, returns null instead of a
			// partial list.
			bundle = null;
		}

		return bundle;
	}
}
