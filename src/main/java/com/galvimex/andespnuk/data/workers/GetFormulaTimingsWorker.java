/*
 * Fetches timing data as a JSON array, builds one FormulaGP per element, and returns them in
 * reverse feed order under "result". A null array gives an empty bundle. A JSONException, such as
 * an element that is not an object, gives null.
 */
package com.galvimex.andespnuk.data.workers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.galvimex.andespnuk.abstracts.BaseJsonArrayWorker;
import com.galvimex.andespnuk.bo.FormulaGP;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class GetFormulaTimingsWorker extends BaseJsonArrayWorker {

    private static final String URL = "http://mobile.espni.go.com/ESPNiAPI/gettimings/f1";

    public GetFormulaTimingsWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle params) {
        return URL;
    }

    @Override
    public Bundle parseJson(JSONArray json, Bundle params) {
        Bundle bundle = new Bundle();
        JSONArray timings = json;
        if (timings != null) {
            try {
                ArrayList<FormulaGP> items = new ArrayList<FormulaGP>();
                for (int i = 0; i < timings.length(); i++) {
                    JSONObject timing = timings.getJSONObject(i);
                    FormulaGP item = new FormulaGP(mContext, timing);
                    items.add(item);
                }
                // The reversal puts the feed's last entry first; for example, a feed of A, B, C
                // becomes C, B, A.
                Collections.reverse(items);
                bundle.putParcelableArrayList("result", items);
            } catch (JSONException e) {
                bundle = null;
            }
        }
        return bundle;
    }

}
