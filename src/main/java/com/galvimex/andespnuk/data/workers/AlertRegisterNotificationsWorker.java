/*
 * Subscribes each alert in the "items" list that is not yet registered, sending one request per
 * alert. start builds each URL with getUrl(MenuItem, AlertItem), URL-encodes it and fetches it.
 * When the reply holds a "preference" object, that object is stored on the item, the item is
 * flagged alerted and it is written to the cache. The same list, with those items updated, is
 * returned under "items".
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andespnuk.bo.AlertItem;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertRegisterNotificationsWorker extends BaseWorker {

    private static final String PREF = "preference";

    private static final String URL = "https://api.espn.com/alerts/preferences?udid=%1$s&action=PUT&type=%2$s&category=%3$s&filterName=%4$s&filterValue=%5$s&format=android_gcm&applicationId=YOUR_APPLICATION_ID&apikey=YOUR_API_KEY";

    public AlertRegisterNotificationsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle start(Bundle in) {
        ArrayList<AlertItem> items = in.getParcelableArrayList("items");

        // With no list there is no work, and the caller gets null rather than an empty bundle.
        if (items == null) {
            return null;
        }

        MenuItem mit = in.getParcelable("menu_item");
        for (AlertItem item : items) {
            if (!item.hasBeenRegistered()) {
                String urlToBeCalled = AppHelper.getUrlEncode(getUrl(mit, item));
                // Errors are caught for each item, so one failed request leaves that item
                // unchanged and the loop moves on to the next.
                try {
                    String json = DataUtil.getStringFromUrl(mContext, urlToBeCalled, true);
                    try {
                        JSONObject obj = new JSONObject(json);
                        // Without a "preference" object the item is neither flagged nor cached,
                        // only logged.
                        if(obj.has(PREF)) {
                            JSONObject pref = obj.getJSONObject(PREF);
                            item.setPreferences(pref);
                            item.setAlerted(true);
                            CacheHelper.saveAlert(mContext, item);
                        } else {
                            Log.d("DEVLOG", "Missing pref: "+item.display_name + ": "+urlToBeCalled);
                        }
                    } catch (JSONException e) {
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (CommunicationHelper.ApiException e) {
                    e.printStackTrace();
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("items", items);
        return bundle;
    }

    @Override
    public String getUrl(Bundle bundle) {
        // Use second method
        return URL;
    }

    public String getUrl(MenuItem menu, AlertItem item) {
        // The item's own filter value wins. An empty or null one falls back to the menu id:
        // filter_value "" with menu_id 7 sends filterValue=7.
        String filter_value = item.filter_value;
        if (TextUtils.isEmpty(filter_value) && menu != null) {
            filter_value = String.valueOf(menu.menu_id);
        }

        // Arguments fill the template by position: device UUID, type, category, name as
        // filterName, then the filter value.
        String url = String.format(URL, AppHelper.getUUID(mContext), item.type, item.category, item.name, filter_value);
        Log.d("DEVLOG", item.display_name + ": " + url);
        return url;
    }

    @Override
    public Bundle parseJson(String arg0, Bundle arg1) {
        return null;
    }

}
