/*
 * Loads alert options for a fixed sport and league and turns them into AlertItem objects.
 * parseJson takes the first sports entry and first adds the single news alert that getNewsPref
 * finds in that sport's own notifications. It then uses getAlertItems to append one item per entry
 * of the season array under the first league's notifications. The bundle holds the list under
 * "result" and, under "register", whether any item is still unregistered.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.bo.AlertItem;
import com.galvimex.andespnuk.bo.MenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlertsGolfConfWorker extends BaseJsonObjectWorker {

    private static final String PREF = "preferences";

    private static final String SPORTS = "sports";
    private static final String GOLF_NEWS = "Golf News";

    private static final String SPORT = "sport";
    private static final String LEAGUES = "leagues";
    private static final String LEAGUE = "league";

    private static final String GROUP_ID = "groupId";

    private static final String NOTIFICATIONS = "notifications";

    private static final String CATEGORY = "category";

    private static final String SEASON = "season";

    private static final String URL = "https://api.espn.com/alerts/options?apikey=YOUR_API_KEY&sportId=1100&leagueId=1106";

    public GetAlertsGolfConfWorker(Context context) {
        super(context);
    }

    /**
     * Searches the notifications object's sport array for the first entry whose description equals
     * "Golf News", ignoring case, and returns it as an AlertItem. A null json, missing keys, no
     * match or a JSONException all give null.
     */
    private AlertItem getNewsPref(Context mContext, JSONObject json) {
        if (json == null) {
            return null;
        }
        if (json.has(NOTIFICATIONS)) {
            try {
                JSONObject obj = json.getJSONObject(NOTIFICATIONS);
                // The notifications-level category is copied into entries lacking one before the
                // AlertItem is built, so the matched item carries it.
                String cat_id = DataUtil.manageString(obj, CATEGORY);
                if (obj.has(SPORT)) {
                    JSONArray alerts = obj.getJSONArray(SPORT);
                    for (int i = 0; i < alerts.length(); i++) {
                        JSONObject it = alerts.getJSONObject(i);
                        if (!it.has(CATEGORY)) {
                            it.put(CATEGORY, cat_id);
                        }
                        AlertItem item = new AlertItem(mContext, alerts.getJSONObject(i));
                        if(GOLF_NEWS.equalsIgnoreCase(item.description)) {
                            return item;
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
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        Bundle result = new Bundle();
        MenuItem mit = bundle.getParcelable("menu_item");
        if (mit == null) {
            // Without menu_item the call returns null, although the URL is fixed and does not use
            // it.
            return null;
        }
        if(json.has(PREF)) {
            try {
                JSONObject pref = json.getJSONObject(PREF);
                if (pref.has(SPORTS)) {
                    JSONArray sports;
                    sports = pref.getJSONArray(SPORTS);
                    if (sports.length() > 0) {
                        JSONObject sport = sports.getJSONObject(0);
                        
                        boolean needsRegister = false;
                        ArrayList<AlertItem> list = new ArrayList<AlertItem>();

                        // Manage Golf News Alert
                        AlertItem alertItem = getNewsPref(mContext, sport);
                        // The news item, when found, is always first in the list and counts toward
                        // "register" like any other item.
                        if (alertItem != null) {
                            list.add(alertItem);
                            if (!alertItem.hasBeenRegistered()) {
                                needsRegister = true;
                            }
                        }

                        if (sport.has(LEAGUES)) {
                            JSONArray leagues;
                            leagues = sport.getJSONArray(LEAGUES);
                            if (leagues.length() > 0) {
                                JSONObject league = leagues.getJSONObject(0);
                                long groupId = DataUtil.manageLong(league, GROUP_ID);
                                // Season entries default to the league-level category, not the
                                // notifications-level one used for the news item.
                                String cat_id = DataUtil.manageString(league, CATEGORY);
                                if (league.has(NOTIFICATIONS)) {
                                    JSONObject obj = league.getJSONObject(NOTIFICATIONS);
                                    // Only the season array is read here; a league array under
                                    // these notifications is not turned into items.
                                    if (obj.has(SEASON)) {
                                        JSONArray alerts = obj.getJSONArray(SEASON);
                                        if (getAlertItems(list, alerts, cat_id, mit)) {
                                            needsRegister = true;
                                        }
                                    }
                                }
                            }
                        }

                        // These keys are set whenever sports is non-empty, so a reply without
                        // leagues still yields a list holding at most the news item. An earlier
                        // JSONException skips both keys.
                        result.putBoolean("register", needsRegister);
                        result.putParcelableArrayList("result", list);
                    }
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }

    private static final String ID = "id";

    private static final String FORMAT_UID = "%1$s_%2$s_%3$s";

    private static final String UID = "uid";

    /**
     * Appends to the caller's list and returns true if any appended item is unregistered. A null
     * list or array adds nothing and gives false.
     */
    private boolean getAlertItems(ArrayList<AlertItem> list, JSONArray alerts, String cat_id, MenuItem mit) throws JSONException {
        boolean needsRegister = false;
        if(list != null && alerts != null) {
            for(int i=0; i < alerts.length(); i++) {
                JSONObject it = alerts.getJSONObject(i);
                if (!it.has(CATEGORY)) {
                    // The category write must come before the AlertItem constructor. For example,
                    // cat_id "c1" fills an entry lacking a category, while one holding "c9" keeps
                    // it.
                    it.put(CATEGORY, cat_id);
                }
                AlertItem item = new AlertItem(mContext, it);
                list.add(item);
                if (!item.hasBeenRegistered()) {
                    needsRegister = true;
                }
            }
        }
        return needsRegister;
    }

    @Override
    public String getUrl(Bundle arg0) {
        return URL;
    }
}
