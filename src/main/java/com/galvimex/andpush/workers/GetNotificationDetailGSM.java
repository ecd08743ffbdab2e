package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;

import org.json.JSONObject;

/**
 * Asks the alerts server for the detail of a push alert: an HTML text returned under "result".
 */
public class GetNotificationDetailGSM extends BaseJsonObjectWorker {
    private static final String URL = "http://api.espn.com/alerts/notifications/detail?id=%1$s";

    public GetNotificationDetailGSM(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        return String.format(URL, bundle.getString("id"));
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        bundle.putString("result", json.optString("detail"));
        return bundle;
    }
}
