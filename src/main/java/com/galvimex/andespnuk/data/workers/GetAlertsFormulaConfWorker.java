/*
 * Loads alert options for one fixed sport and league, whose ids sit in the URL, and turns them
 * into AlertItem objects. parseJson walks preferences, the first sports entry, its first leagues
 * entry and that league's notifications. getAlertItems then appends one item per entry of the
 * league array, and then of the season array, to a shared list. The bundle holds the list under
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

public class GetAlertsFormulaConfWorker extends BaseJsonObjectWorker {

    private static final String PREF = "preferences";

    private static final String SPORTS = "sports";
    private static final String RACING_NEWS = "Racing News";

    private static final String SPORT = "sport";
    private static final String LEAGUES = "leagues";
    private static final String LEAGUE = "league";

    private static final String GROUP_ID = "groupId";

    private static final String NOTIFICATIONS = "notifications";

    private static final String CATEGORY = "category";

    private static final String SEASON = "season";

    private static final String URL = "https://api.espn.com/alerts/options?apikey=YOUR_API_KEY&sportId=2000&leagueId=2030";

    public GetAlertsFormulaConfWorker(Context context) {
        super(context);
    }

    private AlertItem getNewsPref(Context mContext, JSONObject json) {
        if (json == null) {
            return null;
        }
        if (json.has(NOTIFICATIONS)) {
            try {
                JSONObject obj = json.getJSONObject(NOTIFICATIONS);
                String cat_id = DataUtil.manageString(obj, CATEGORY);
                if (obj.has(SPORT)) {
                    JSONArray alerts = obj.getJSONArray(SPORT);
                    for (int i = 0; i < alerts.length(); i++) {
                        JSONObject it = alerts.getJSONObject(i);
                        if (!it.has(CATEGORY)) {
                            it.put(CATEGORY, cat_id);
                        }
                        AlertItem item = new AlertItem(mContext, alerts.getJSONObject(i));
                        if(RACING_NEWS.equalsIgnoreCase(item.description)) {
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
            // A missing menu_item returns null even though the request URL does not depend on it.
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
                        
                        // needsRegister and list are shared by both arrays, so the flag ends up
                        // true if any one item in either array is unregistered.
                        boolean needsRegister = false;
                        ArrayList<AlertItem> list = new ArrayList<AlertItem>();

                        if (sport.has(LEAGUES)) {
                            JSONArray leagues;
                            leagues = sport.getJSONArray(LEAGUES);
                            if (leagues.length() > 0) {
                                JSONObject league = leagues.getJSONObject(0);

                                long groupId = DataUtil.manageLong(league, GROUP_ID);
                                // The category comes from the league object and is the default for
                                // entries lacking one.
                                String cat_id = DataUtil.manageString(league, CATEGORY);
                                if (league.has(NOTIFICATIONS)) {
                                    JSONObject obj = league.getJSONObject(NOTIFICATIONS);
                                    if (obj.has(LEAGUE)) {
                                        JSONArray alerts = obj.getJSONArray(LEAGUE);
                                        // League entries are added before season entries, so the
                                        // list order follows that. A missing array adds nothing.
                                        if (getAlertItems(list, alerts, cat_id)) {
                                            needsRegister = true;
                                        }
                                    }
                                    if (obj.has(SEASON)) {
                                        JSONArray alerts = obj.getJSONArray(SEASON);
                                        if (getAlertItems(list, alerts, cat_id)) {
                                            needsRegister = true;
                                        }
                                    }
                                }
                            }
                        }

                        // These keys are set whenever sports is non-empty, even with no leagues,
                        // which gives an empty list and false. A JSONException thrown earlier
                        // skips them and returns an empty bundle.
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
     * Appends to the caller's list rather than returning a new one, and reports whether any
     * appended item still needs registering. A null list or array adds nothing and returns false.
     */
    private boolean getAlertItems(ArrayList<AlertItem> list, JSONArray alerts, String cat_id) throws JSONException {
        boolean needsRegister = false;
        if(list != null && alerts != null) {
            for(int i=0; i < alerts.length(); i++) {
                JSONObject it = alerts.getJSONObject(i);
                if (!it.has(CATEGORY)) {
                    // Writing the default category into the JSON first is what lets the AlertItem
                    // constructor see it. For example, cat_id "c1" fills an entry with no
                    // category, while one holding "c9" keeps "c9".
                    it.put(CATEGORY, cat_id);
                }
                // A JSONException from any entry stops the loop and propagates, leaving the
                // entries before it already in the list.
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
        // The URL is fixed, and the bundle is not read.
        return URL;
    }
}
