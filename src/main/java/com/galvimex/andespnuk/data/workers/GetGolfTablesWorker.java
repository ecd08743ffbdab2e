/*
 * Fetches golf standings and returns at most the first twenty competitors as GolfTablesItem
 * objects, each with its 1-based position. Only the first sport and its first league are read. A
 * missing or empty sports array raises JSONException, and the method then returns null. An empty
 * leagues array returns an empty bundle.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.bo.GolfTablesItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGolfTablesWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://api.espn.com/v1/sports/golf/pga/standings?apikey=YOUR_API_KEY";

    public GetGolfTablesWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle params) {
        return URL;
    }

    private static final String INDEX = "sports";
    private static final String LEAGUES = "leagues";
    private static final String GROUPS = "groups";

    private static final String COMPETITORS = "competitors";

    @Override
    public Bundle parseJson(JSONObject json, Bundle params) {
        Bundle bundle = new Bundle();
        try {
            JSONArray sports = json.getJSONArray(INDEX);
            JSONObject sportItem = sports.getJSONObject(0);
            if (sportItem != null) {
                JSONArray competitions = sportItem.getJSONArray(LEAGUES);
                if (competitions != null && competitions.length() > 0) {
                    JSONObject competitionItem = competitions.getJSONObject(0);
                    JSONArray competitors = competitionItem.getJSONArray(COMPETITORS);
                    if (competitors != null) {
                        ArrayList<GolfTablesItem> items = new ArrayList<GolfTablesItem>();
                        // The i <= 19 bound caps the list at twenty entries. For example, 35
                        // competitors give positions 1 to 20, and 12 competitors give 1 to 12.
                        for (int i = 0; i < competitors.length() && i <= 19; i++) {
                            JSONObject node = competitors.getJSONObject(i);
                            // The position is the competitor's index in the feed plus one, so the
                            // feed order is taken as the ranking.
                            GolfTablesItem item = new GolfTablesItem(mContext, node, (i + 1));
                            items.add(item);
                        }
                        bundle.putParcelableArrayList("result", items);
                    }
                }
            }
        } catch (JSONException e) {
            bundle = null;
        }
        return bundle;
    }

}
