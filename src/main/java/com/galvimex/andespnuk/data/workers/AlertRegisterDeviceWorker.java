/*
 * Registers this device for push alerts. getUrl fills the request URL with the app's device UUID
 * and the push registration id kept by GCMPrefsHelper, and parseJson marks the call as done.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andpush.GCMPrefsHelper;

import org.json.JSONObject;

public class AlertRegisterDeviceWorker extends BaseJsonObjectWorker {

    private static final String URL = "https://api.espn.com/alerts/users?udid=%1$s&action=PUT&token=%2$s&format=android_gcm&applicationId=YOUR_APPLICATION_ID&apikey=YOUR_API_KEY";

    public AlertRegisterDeviceWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {

        String uid = AppHelper.getUUID(mContext);
        String token = GCMPrefsHelper.getRegistrationId(mContext);

        return String.format(URL, uid, token);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        // The reply's fields are not read; the caller's own bundle comes back with "result" set to
        // true, so its other extras are returned as well.
        bundle.putBoolean("result", true);
        return bundle;
    }
}
