/*
 * Brings the server's alert subscriptions in line with each item's alerted flag. start compares
 * each item against the alerted state stored by CacheHelper. For each mismatch, getUrl(MenuItem,
 * AlertItem) picks either a subscribe request or a delete request. Once the request returns
 * without an exception, the item is saved to the cache. The list passed in under "items" is
 * returned under the same key.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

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

public class AlertToggleWorker extends BaseWorker {

    private static final String PREF = "preference";

    private static final String URL_REGISTER = "https://api.espn.com/alerts/preferences?udid=%1$s&action=PUT&type=%2$s&category=%3$s&filterName=%4$s&filterValue=%5$s&format=android_gcm&applicationId=YOUR_APPLICATION_ID&apikey=YOUR_API_KEY";

    private static final String URL = "https://api.espn.com/alerts/preferences?udid=%1$s&action=%2$s&recListId=%3$s&applicationId=YOUR_APPLICATION_ID&format=android_gcm&apikey=YOUR_API_KEY&delete=hard";

    private static final String DELETE = "DELETE";
    private static final String PUT = "PUT";

    public AlertToggleWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle start(Bundle in) {
        ArrayList<AlertItem> items = in.getParcelableArrayList("items");
        // menu_item may be absent, in which case getUrl only uses the item's own filter value.
        MenuItem mit = in.getParcelable("menu_item");

        if (items == null) {
            // With a null list the caller gets null instead of a bundle.
            return null;
        }

        for (AlertItem item : items) {
            // Only items whose alerted flag differs from the cached state are sent. The cache is
            // written once the request has gone through, so a failed one is sent again on the
            // next run.
            if (item.getAlerted() != CacheHelper.isAlerted(mContext, item.uid)) {
                String urlToBeCalled = AppHelper.getUrlEncode(getUrl(mit, item));
                try {
                    String json = DataUtil.getStringFromUrl(mContext, urlToBeCalled, true);
                    // Saving right after the fetch, before any parsing, means a reply that is not
                    // valid JSON still counts as applied.
                    CacheHelper.saveAlert(mContext, item);
                    try {
                        new JSONObject(json);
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
    public Bundle parseJson(String arg0, Bundle arg1) {
        return null;
    }


    public String getUrl(MenuItem menu, AlertItem item) {
        // Alerted items are subscribed with type, category, name and a filter value. Items that
        // are not alerted are removed by their reg_id with a hard delete.
        if (item.getAlerted()) {
            String filter_value = item.filter_value;
            // This is the same fallback used when registering: an empty filter value takes the
            // menu id, so "" with menu_id 12 gives filterValue=12.
            if (TextUtils.isEmpty(filter_value) && menu != null) {
                filter_value = String.valueOf(menu.menu_id);
            }

            return String.format(URL_REGISTER, AppHelper.getUUID(mContext), item.type, item.category, item.name, filter_value);
        } else {
            // The action slot is filled with DELETE here, and recListId carries the item's reg_id.
            return String.format(URL, AppHelper.getUUID(mContext), DELETE, item.reg_id);
        }
    }

    @Override
    public String getUrl(Bundle bundle) {
        return URL;
    }
}
