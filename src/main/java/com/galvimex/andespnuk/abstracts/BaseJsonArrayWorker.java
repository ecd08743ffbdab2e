package com.galvimex.andespnuk.abstracts;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Worker whose answer is a JSON array. A body that is not a JSON array gives a null result.
 */
public abstract class BaseJsonArrayWorker extends BaseWorker {

    public BaseJsonArrayWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle params) {
        Bundle result = null;
        if (json != null) {
            try {
                result = parseJson(new JSONArray(json), params);
            } catch (JSONException e) {
                result = null;
            }
        }
        return result;
    }

    public abstract Bundle parseJson(JSONArray json, Bundle params);
}
