/*
 * Loads World Cup soccer matches split by tournament round. getUrl picks a league or competitor
 * endpoint from the request bundle. parseJson reads each recognised round key into its own list of
 * SoccerMatch, marks where date-or-category groups start, and stores the round names under
 * "result" plus a starting round under "index".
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
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class GetSoccerScoresWcWorker extends BaseJsonObjectWorker {
	private static final String MATCH = "match";

	private static final String BASE_URL = "http://mobile.scoresfeed.example/FeedAPI/";
	private static final String URL_LEAGUE = BASE_URL
			+ "2.1/getscore/football?league=%1$d";
	private static final String URL_COMPETITOR = BASE_URL
			+ "2.1/getscore/football?competitor=%1$d";
	private static final String TEST_URL = BASE_URL
			+ "getstream?limit=10&page=1&filter=0-1-0-0-0-0-0";

	private static final String INDEX = "Group Stage";
	/**
	 * Known round names in display order. parseJson ignores any response key not in this list, and
	 * the list positions give the "index" value.
	 */
	private static ArrayList<String> sRounds = new ArrayList<String>();
	static {
		sRounds.add(INDEX);
		sRounds.add("Second Round");
		sRounds.add("Quarterfinals");
		sRounds.add("Semifinals");
		sRounds.add("Third Place");
		sRounds.add("Final");
	}

	public GetSoccerScoresWcWorker(Context mContext) {
		super(mContext);
	}

	@Override
	public String getUrl(Bundle data) {
		String urlStr = null;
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
			Log.i("zzz", "wc url: " + urlStr);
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
			String key = null;
			String firstKey = null;
			Iterator<?> keys = json.keys();
			while (keys.hasNext()) {
				key = (String) keys.next();
				Log.i("zzz", "key: " + key);
				if (!sRounds.contains(key)) {
					continue;
				}
				// firstKey is the first recognised round met while going through the response's
				// keys, not necessarily the earliest round in sRounds.
				if (firstKey == null) {
					firstKey = key;
				}
				JSONArray matchs = json.getJSONArray(key);
				if (matchs != null) {
					ArrayList<SoccerMatch> result = new ArrayList<SoccerMatch>();
					long date = -1;
					String category = null;
					for (int j = 0; j < matchs.length(); j++) {
						JSONObject iter = matchs.getJSONObject(j);
						String given_id = DataUtil.manageString(iter, "id");
						final SoccerMatch m = new SoccerMatch(mContext, given_id, iter, iter);
						// The first match of a round always starts a group, because date begins at
						// -1. After that, a match starts a group when its day or category differs
						// from the previous match's. For example, two Group A matches on one day
						// followed by a Group B match flag the first and the third.
						if (!isSameDay(date, m.match_date)
								|| catChanged(category, m.category)) {
							m.start_group = true;
						}
						date = m.match_date;
						category = m.category;

						result.add(m);
					}
					Log.i("zzz", key + " result: " + result.size());
					bundle.putParcelableArrayList(key, result);
				}
			}
			// If no round key was found, indexOf(null) returns -1 and the index falls back to 0.
			int index = sRounds.indexOf(firstKey);
			index = index >= 0 ? index : 0;
			bundle.putInt("index", index);
			bundle.putStringArrayList("result", sRounds);
			Log.i("zzz", "worker bundle: " + bundle);
		} catch (Throwable e) {
			Log.e("zzz", "error", e);
			bundle = null;
		}

		return bundle;
	}
}
