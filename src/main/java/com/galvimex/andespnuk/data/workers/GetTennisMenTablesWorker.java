/*
 * Loads the ATP standings and keeps at most the first 20 competitors of the first league of the
 * first sport, each parsed into a TennisTablesItem. If the sports list is empty or a leagues or
 * competitors key is missing, the returned bundle has no "result" entry. A JSON error returns null
 * instead.
 */
package com.galvimex.andespnuk.data.workers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.bo.TennisTablesItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class GetTennisMenTablesWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://api.sportsdata.example/v1/sports/tennis/atp/standings?apikey=YOUR_API_KEY";

    private static final String SPORTS = "sports";
    private static final String LEAGUES = "leagues";
    private static final String COMPETITORS = "competitors";

    public GetTennisMenTablesWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle params) {
        return URL;
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle params) {
        Bundle bundle = new Bundle();
        try {
            JSONArray sportsArray = json.getJSONArray(SPORTS);
            if (sportsArray != null && sportsArray.length() > 0) {
                // Only the first sport and, below, the first league are read; any others in the
                // response are ignored.
                JSONObject sportObject = sportsArray.getJSONObject(0);
                if (sportObject.has(LEAGUES)) {
                    JSONArray leagues = sportObject.getJSONArray(LEAGUES);
                    if (leagues != null && leagues.length() > 0) {
                        JSONObject league = leagues.getJSONObject(0);
                        if (league.has(COMPETITORS)) {
                            JSONArray competitorsArray = league.getJSONArray(COMPETITORS);
                            if (competitorsArray != null) {
                                ArrayList<TennisTablesItem> items = new ArrayList<TennisTablesItem>();
                                // The i <= 19 bound stops after index 19, so a list of 35
                                // competitors yields 20 items.
                                for (int i = 0; i < competitorsArray.length() && i <= 19; i++) {
                                    items.add(new TennisTablesItem(mContext, competitorsArray.getJSONObject(i)));
                                }
                                bundle.putParcelableArrayList("result", items);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            bundle = null;
        }
        return bundle;
    }
}
