/*
 * Downloads the sports menu, replaces the cached menu with it, and returns the top-level items
 * under "result", each tagged as a SPORT stream.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRightMenuWorker extends BaseJsonObjectWorker {
	private final String SPORTS = "sports";

	private static final String URL = "http://mobile.scoresfeed.example/FeedAPI/getmenu";

	public GetRightMenuWorker(Context mContext) {
		super(mContext);
	}

	@Override
	public String getUrl(Bundle data) {
		return URL;
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle coeffs) {
		Bundle bundle = null;
		try {
			bundle = new Bundle();
			final ArrayList<MenuItem> result = new ArrayList<MenuItem>();
			final JSONArray sports = json.getJSONArray(SPORTS);

			// The cache is cleared only when the response has at least one sport, so an empty
			// array leaves the old menu in place.
			if (sports.length() > 0) {
				CacheHelper.deleteAllMenuItems(mContext);
			}
			for (int i = 0; i < sports.length(); i++) {
				final MenuItem item = new MenuItem(mContext, sports.getJSONObject(i));
				item.menu_stream_type = AppHelper.STREAM_TYPE.SPORT;
				// The loop index is passed along with a null parent, so each item is saved as a
				// top-level entry together with its position in the response.
				CacheHelper.saveMenuItem(mContext, item, null, i);

				result.add(item);
			}
			bundle.putParcelableArrayList("result", result);
		} catch (JSONException e) {
			// On a JSON error the caller's incoming bundle is returned as is. Items saved before
			// the error stay in the cache, which may already have been cleared.
			bundle = coeffs;
		}

		return bundle;
	}
}
