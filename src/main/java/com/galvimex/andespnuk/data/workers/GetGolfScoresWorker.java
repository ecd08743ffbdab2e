/*
 * Fetches golf scores and builds one GolfMatch for each "feeds" entry that has a "match" key. The
 * list is returned under "result". A missing "feeds" array, or a "match" value that is not an
 * object, raises JSONException, and the method then returns null.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.bo.GolfMatch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGolfScoresWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://mobile.espni.go.com/ESPNiAPI/getscore/golf";

    public GetGolfScoresWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle params) {
        return URL;
    }

    private static final String INDEX = "feeds";
    private static final String MATCH = "match";

    @Override
    public Bundle parseJson(JSONObject json, Bundle params) {
        Bundle bundle = new Bundle();
        try {
            JSONArray matchs = json.getJSONArray(INDEX);
            ArrayList<GolfMatch> items = new ArrayList<GolfMatch>();
            for (int i = 0; i < matchs.length(); i++) {
                JSONObject node = matchs.getJSONObject(i);
                if (node.has(MATCH)) {
                    JSONObject jsmatch = node.getJSONObject(MATCH);
                    // The enclosing feed entry is passed along with the match object, so GolfMatch
                    // can read fields that sit beside "match".
                    GolfMatch match = new GolfMatch(mContext, jsmatch, node);
                    items.add(match);
                }
            }
            bundle.putParcelableArrayList("result", items);
        } catch (JSONException e) {
            bundle = null;
        }
        return bundle;
    }

}
