/*
 * Downloads this device's stored alert preferences and saves each one locally through
 * CacheHelper.saveAlert. The request is keyed by the UUID from AppHelper. For every entry in the
 * "preferences" array, the entry's id and enabled flag are copied into its "properties" object
 * when absent there, and that object builds the AlertItem. The returned bundle carries no data.
 * Results reach callers only through the cache and the alerts-loaded flag in PrefsHelper.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.bo.AlertItem;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlertsUserPreferencesWorker extends BaseJsonObjectWorker {

    public GetAlertsUserPreferencesWorker(Context context) {
        super(context);
    }

    private static final String URL = "http://api.espn.com/alerts/preferences?udid=%1$s&_nocache&format=android_gcm&applicationId=36&apikey=YOUR_API_KEY";

    @Override
    public String getUrl(Bundle params) {
        String uuid = AppHelper.getUUID(mContext);
        // The device UUID replaces the %1$s placeholder in the query string.
        return String.format(URL, uuid);
    }

    private static final String PREF = "preferences";

    private static final String ID = "id";
    private static final String ENABLED = "enabled";
    private static final String PROPERTIES = "properties";


    @Override
    public Bundle parseJson(JSONObject json, Bundle params) {
        Bundle bundle = new Bundle();
        if (json.has(PREF)) {
            try {
                JSONArray pref = json.getJSONArray(PREF);
                for (int i = 0; i < pref.length(); i++) {
                    JSONObject item = pref.getJSONObject(i);
                    String id = DataUtil.manageString(item, ID);
                    // false is passed to DataUtil.manageBoolean as the fallback for an entry
                    // without "enabled".
                    boolean enabled = DataUtil.manageBoolean(item, ENABLED, false);
                    if (item.has(PROPERTIES)) {
                        JSONObject properties = item.getJSONObject(PROPERTIES);
                        // Values from inside "properties" take precedence. Outer id and enabled
                        // are only used to fill gaps.
                        if (!properties.has(ID)) {
                            properties.put(ID, id);
                        }
                        if (!properties.has(ENABLED)) {
                            properties.put(ENABLED, enabled);
                        }
                        AlertItem alertItem = new AlertItem(mContext, properties);
                        CacheHelper.saveAlert(mContext, alertItem);
                    }
                    // The flag is set inside the loop, so an empty preferences array never marks
                    // alerts as loaded. An exception partway through keeps the entries already
                    // saved.
                    PrefsHelper.setAlertsLoaded(mContext,true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }
}
