// Replacement of BaseJsonObjectWorker of the request library (a fork), written from its callers in this project.
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the request library's JSON object worker: the body must be a JSON object, else
 * the result is null (an error).
 */
public abstract class BaseJsonObjectWorker extends BaseWorker {

    public BaseJsonObjectWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle params) {
        if (json == null) {
            return null;
        }
        try {
            return parseJson(new JSONObject(json), params);
        } catch (JSONException e) {
            return null;
        }
    }

    public abstract Bundle parseJson(JSONObject json, Bundle params);
}
