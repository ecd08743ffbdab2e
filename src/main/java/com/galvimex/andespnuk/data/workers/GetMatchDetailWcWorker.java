/*
 * Fetches the event feed for one World Cup match and sorts it into per-team lists for display.
 * getUrl builds the request from the "match_id" value in the request bundle. parseJson turns the
 * returned JSON array into SoccerEvent objects and files each one into up to two of five lists,
 * which it stores back into the bundle it was given.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andespnuk.bo.SoccerEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetMatchDetailWcWorker extends BaseWorker {
	
	private static String AWAY = "away";
	private static final String BASE_URL = "http://mobile.scoresfeed.example/FeedAPI/";
	private static final String URL_LEAGUE = BASE_URL
			+ "2.1/getscore/worldcup/details?id=%s";
	
	public GetMatchDetailWcWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(String json, Bundle data) {
		ArrayList<SoccerEvent> result = new ArrayList<SoccerEvent>();
		try {
			JSONArray sevents = new JSONArray(json);
			for (int j = 0; j < sevents.length(); j++) {
				SoccerEvent event = new SoccerEvent(mContext,
						sevents.optJSONObject(j));
				result.add(event);
			}
		}  catch (JSONException e) {
			// A parse failure is only logged. Events built before it are kept, and all five lists
			// below are still stored, possibly empty.
			e.printStackTrace();
		}
		//split event to "home" "other" for each team
		final ArrayList<SoccerEvent> home = new ArrayList<SoccerEvent>();
		final ArrayList<SoccerEvent> away = new ArrayList<SoccerEvent>();
		final ArrayList<SoccerEvent> home_other = new ArrayList<SoccerEvent>();
		final ArrayList<SoccerEvent> away_other = new ArrayList<SoccerEvent>();
		final ArrayList<SoccerEvent> text_events = new ArrayList<SoccerEvent>();
		// An event with play text goes into text_events and may also land in a team list, so the
		// lists can overlap. Events that are neither for display nor substitutions or yellow cards
		// reach only text_events, or no list at all.
		for (SoccerEvent event : result) {
			if (!TextUtils.isEmpty(event.playText)) {
				text_events.add(event);
			}
			if (event.isEventToDisplay()) {
				// Any event whose isHome() is false counts as away.
				if (event.isHome()) {
					home.add(event);
				} else {
					away.add(event);
				}
			} else if (event.isSubstitution() || event.isYellowCard()) {
				if (event.isHome()) {
					home_other.add(event);
				} else {
					away_other.add(event);
				}
			}
		}
		data.putParcelableArrayList("home_events", home);
		data.putParcelableArrayList("away_events", away);
		data.putParcelableArrayList("home_other_events", home_other);
		data.putParcelableArrayList("away_other_events", away_other);
		data.putParcelableArrayList("text_events", text_events);
		return data;
	}

	@Override
	public String getUrl(Bundle data) {
		String match_id = data.getString("match_id");
		String categoryWrapper = String.format(URL_LEAGUE, match_id);
		return categoryWrapper;
	}
	
}
