/*
 * Fetches the soccer alert options and turns them into a list of AlertItem objects for one menu
 * entry. parseJson reads the first sport under "preferences". It takes that sport's "soccer news"
 * alert from getNewsPref, then finds the league whose groupId equals the parent id CacheHelper
 * returns for the menu item, and adds one item per team in that league. Missing category and value
 * fields are filled in from enclosing nodes before each AlertItem is built. The bundle holds the
 * list under "result" and a "register" flag that is true when any collected item reports it has
 * not been registered.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.bo.AlertItem;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.db.CacheHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlertsSoccerConfWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://api.espn.com/alerts/options?apikey=YOUR_API_KEY&sportId=600";

    public GetAlertsSoccerConfWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle params) {
        return URL;
    }

    private static final String FORMAT_UID = "%1$s_%2$s_%3$s";

    private static final String PREF = "preferences";

    private static final String SPORTS = "sports";
    private static final String LEAGUES = "leagues";
    private static final String TEAMS = "teams";

    private static final String GROUP_ID = "groupId";

    private static final String UID = "uid";
    private static final String ID = "id";
    private static final String CATEGORY = "category";

    private static final String NOTIFICATIONS = "notifications";

    private static final String SPORT = "sport";
    private static final String SOCCER_NEWS = "soccer news";
    private static final String VALUE = "value";

    /**
     * Scans the "sport" array inside "notifications" and returns the first entry whose AlertItem
     * description equals "soccer news", ignoring case. Returns null when json is null, when
     * "notifications" is absent, when nothing matches, or when a JSONException is printed and
     * swallowed.
     */
    private AlertItem getNewsPref(Context context, JSONObject json) {
        if (json == null) return null;
        if (json.has(NOTIFICATIONS)) {
            try {
                JSONObject notifications = json.getJSONObject(NOTIFICATIONS);
                // The category is read once from the notifications node and serves as the default
                // for every sport entry that lacks its own.
                String catId = DataUtil.manageString(notifications, CATEGORY);
                if (notifications.has(SPORT)) {
                    JSONArray sports = notifications.getJSONArray(SPORT);
                    for (int ns = 0; ns < sports.length(); ns++) {
                        JSONObject sport = sports.getJSONObject(ns);
                        if (!sport.has(CATEGORY)) {
                            // This changes the caller's JSON object in place, before the AlertItem
                            // is built, so the item sees the inherited category. The next line
                            // reads the same stored object back from the array.
                            sport.put(CATEGORY, catId);
                        }
                        AlertItem sportItem = new AlertItem(context, sports.getJSONObject(ns));
                        if (SOCCER_NEWS.equalsIgnoreCase(sportItem.description)) {
                            return sportItem;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle params) {
        Bundle bundle = new Bundle();
        MenuItem menuItem = params.getParcelable("menu_item");
        // A missing menu item yields null rather than an empty bundle, so callers must handle
        // both.
        if (menuItem == null) return null;
        // menuId selects which league's teams are collected. It is compared against each league's
        // groupId below.
        long menuId = CacheHelper.getParentId(mContext, menuItem);
        if (json.has(PREF)) {
            try {
                JSONObject pref = json.getJSONObject(PREF);
                if (pref.has(SPORTS)) {
                    JSONArray sports = pref.getJSONArray(SPORTS);
                    // Only the first sport is used. An empty array leaves the bundle with neither
                    // "result" nor "register".
                    if (sports.length() > 0) {
                        JSONObject sport = sports.getJSONObject(0);
                        //News
                        boolean toBeSubmitted = false;
                        ArrayList<AlertItem> items = new ArrayList<AlertItem>();
                        AlertItem newsItem = getNewsPref(mContext, sport);
                        if (newsItem != null) {
                            items.add(newsItem);
                            // A single unregistered item, whether news or team, is enough to set
                            // "register" to true.
                            if (!newsItem.hasBeenRegistered()) {
                                toBeSubmitted = true;
                            }
                        }
                        //Conferences
                        if (sport.has(LEAGUES)) {
                            JSONArray leagues = sport.getJSONArray(LEAGUES);
                            //teams
                            for (int i = 0; i < leagues.length(); i++) {
                                JSONObject league = leagues.getJSONObject(i);
                                long groupId = DataUtil.manageLong(league, GROUP_ID);
                                // Leagues are matched by exact equality of groupId and the menu's
                                // parent id. At most one league is used, because of the break
                                // below.
                                if (groupId == menuId) {
                                    String catId = DataUtil.manageString(league, CATEGORY);
                                    if (league.has(NOTIFICATIONS)) {
                                        JSONObject notifications = league.getJSONObject(NOTIFICATIONS);
                                        if (notifications.has(TEAMS)) {
                                            JSONArray teams = notifications.getJSONArray(TEAMS);
                                            for (int j = 0; j < teams.length(); j++) {
                                                JSONObject team = teams.getJSONObject(j);
                                                if (!team.has(CATEGORY)) {
                                                    team.put(CATEGORY, catId);
                                                }
                                                if (!team.has(VALUE)) {
                                                    // A team without its own value gets the menu item's
                                                    // menu_id as a string, for example menu_id 42
                                                    // becomes "42".
                                                    team.put(VALUE, String.valueOf(menuItem.menu_id));
                                                }
                                                AlertItem teamItem = new AlertItem(mContext, team);
                                                items.add(teamItem);
                                                if (!teamItem.hasBeenRegistered()) {
                                                    toBeSubmitted = true;
                                                }
                                            }
                                        }
                                    }
                                    // The search stops at the first matching league even when it
                                    // has no notifications or teams, so later leagues with the
                                    // same groupId are never read.
                                    break;
                                }
                            }
                        }
                        bundle.putBoolean("register", toBeSubmitted);
                        bundle.putParcelableArrayList("result", items);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }
}
