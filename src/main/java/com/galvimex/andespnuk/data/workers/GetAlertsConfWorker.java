/*
 * Loads the alert options for one sport and turns them into AlertItem objects. getUrl puts the
 * menu id of the "menu_item" extra into the sportId parameter. parseJson walks preferences, the
 * first entry of sports and then notifications, building one item per entry of its sport array.
 * The result carries the items under "result" and, under "register", whether any of them still
 * needs registering.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.bo.AlertItem;
import com.galvimex.andespnuk.bo.MenuItem;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlertsConfWorker extends BaseJsonObjectWorker {

    private static final String PREF = "preferences";

    private static final String SPORTS = "sports";

    private static final String SPORT = "sport";

    private static final String NOTIFICATIONS = "notifications";

    private static final String CATEGORY = "category";

    private static final String URL = "https://api.espn.com/alerts/options?apikey=YOUR_API_KEY&sportId=%1$d";


    public GetAlertsConfWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        Bundle result = new Bundle();
        MenuItem mit = bundle.getParcelable("menu_item");
        if (mit == null) {
            // Without menu_item, parsing returns null. A reply with missing keys instead yields an
            // empty bundle holding neither "result" nor "register".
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
                        if (sport.has(NOTIFICATIONS)) {
                            JSONObject obj = sport.getJSONObject(NOTIFICATIONS);
                            // The category at notifications level is the default for entries that
                            // have none of their own.
                            String cat_id = DataUtil.manageString(obj, CATEGORY);
                            if (obj.has(SPORT)) {
                                JSONArray alerts = obj.getJSONArray(SPORT);
                                ArrayList<AlertItem> list = new ArrayList<AlertItem>();
                                boolean needsRegister = false;
                                for(int i=0; i < alerts.length(); i++) {
                                    JSONObject it = alerts.getJSONObject(i);
                                    if (!it.has(CATEGORY)) {
                                        // The default is written into the JSON before AlertItem
                                        // reads it. With notifications category "c1", an entry
                                        // lacking a category is built with "c1", while one holding
                                        // "c2" keeps it.
                                        it.put(CATEGORY, cat_id);
                                    }
                                    AlertItem item = new AlertItem(mContext, it);
                                    list.add(item);
                                    if (!item.hasBeenRegistered()) {
                                        needsRegister = true;
                                    }
                                }
                                // Both keys are set only after the loop, so a JSONException in any
                                // entry leaves the bundle empty.
                                result.putBoolean("register", needsRegister);
                                result.putParcelableArrayList("result", list);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public String getUrl(Bundle bundle) {
        MenuItem mit = bundle.getParcelable("menu_item");
        if (mit == null) {
            return URL;
        }
        // Locale.US keeps the %d digits ASCII whatever the device locale. With no menu item, the
        // template is returned unformatted.
        return String.format(Locale.US, URL, mit.menu_id);
    }
}
