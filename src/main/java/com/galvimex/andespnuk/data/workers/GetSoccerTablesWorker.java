/*
 * Fetches soccer league standings and flattens them into one list of SoccerTablesItem rows under
 * "result". getUrl works out the league abbreviation for the request. parseJson reads only the
 * first sport and that sport's first league, walking every group's competitors in order.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerTablesItem;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSoccerTablesWorker extends BaseJsonObjectWorker {
	private static final String URL = "http://api.standingsfeed.example/v1/sports/soccer/%1$s/standings?apikey=YOUR_API_KEY";

	private static final String INDEX = "sports";
	private static final String LEAGUES = "leagues";
	private static final String GROUPS = "groups";
	private static final String COMPETITORS = "competitors";
	private static final String NAME = "name";

	public GetSoccerTablesWorker(Context mContext) {
		super(mContext);
	}

	@Override
	public String getUrl(Bundle data) {
		// An explicit "league_abbr" in the bundle takes priority. Otherwise a soccer menu item
		// supplies its own abbreviation for a league stream, or its cached parent's abbreviation
		// for any other stream.
		final MenuItem menu_item = data.getParcelable("menu_item");
		String leagueAbbr = data.getString("league_abbr");

		if (TextUtils.isEmpty(leagueAbbr) && menu_item != null
				&& menu_item.menu_sport_type == AppHelper.SPORTS.SOCCER) {
			if (menu_item.menu_stream_type == AppHelper.STREAM_TYPE.LEAGUE) {
				leagueAbbr = menu_item.menu_abbreviation;
			} else {
				leagueAbbr = CacheHelper.getParentAbbreviation(mContext, menu_item);
			}
		}

		return String.format(Locale.FRANCE, URL, leagueAbbr);
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle data) {
		Bundle bundle = new Bundle();
		try {
			JSONArray sports = json.getJSONArray(INDEX);
			// An empty "sports" array throws here, so the whole bundle becomes null. An empty
			// "leagues" array instead returns a bundle with no "result".
			JSONObject first_sport = sports.getJSONObject(0);
			if (first_sport != null) {
				JSONArray leagues = first_sport.getJSONArray(LEAGUES);
				if (leagues != null && leagues.length() > 0) {
					JSONArray groups = leagues.getJSONObject(0).getJSONArray(
							GROUPS);
					if (groups != null) {
						ArrayList<SoccerTablesItem> result = new ArrayList<SoccerTablesItem>();

						for (int i = 0; i < groups.length(); i++) {
							JSONObject jgroups = groups.getJSONObject(i);

							String group_name = DataUtil.manageString(jgroups, NAME);

							// Groups without a "competitors" array add no rows, and their names
							// are dropped.
							if (jgroups.has(COMPETITORS)) {
								JSONArray competitors = groups
										.getJSONObject(i).getJSONArray(
												COMPETITORS);
								if (competitors != null) {
									for (int j = 0; j < competitors.length(); j++) {
										// With more than one group, the first row of each group
										// carries the group name and the others carry null. A
										// single group gives null names on every row. For example,
										// two groups of four teams give eight rows, with names on
										// rows 0 and 4.
										if (groups.length() > 1 && j == 0) {
											result.add(new SoccerTablesItem(
													mContext, group_name,
													competitors
															.getJSONObject(j)));
										} else {
											result.add(new SoccerTablesItem(
													mContext,
													null,
													competitors
															.getJSONObject(j)));
										}

									}
								}
							}
						}

						bundle.putParcelableArrayList(
								"result", result);
					}
				}
			}
		} catch (JSONException e) {
			bundle = null;
		}

		return bundle;
	}
}
