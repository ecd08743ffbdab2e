/*
 * Downloads a fixed standings endpoint and turns its JSON into a list of TennisTablesItem stored
 * under the bundle key "result". getUrl ignores its bundle, and parseJson follows only the first
 * sport and, within it, only the first league. If the response has no sports key, getJSONArray
 * throws; that or any other JSONException makes parseJson return null. A missing leagues or
 * competitors key instead yields an empty bundle with no "result" entry.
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
public class GetTennisWomenTablesWorker extends BaseJsonObjectWorker {

    /**
     * Fixed address; nothing in the request bundle changes it.
     */
    private static final String URL = "http://api.espn.com/v1/sports/tennis/wta/standings?apikey=YOUR_API_KEY";

    private static final String SPORTS = "sports";
    private static final String LEAGUES = "leagues";
    private static final String COMPETITORS = "competitors";

    public GetTennisWomenTablesWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        return URL;
    }

    @Override
    public Bundle parseJson(JSONObject jsonObject, Bundle bundle) {
        Bundle data = new Bundle();
        try {
            final JSONArray sports = jsonObject.getJSONArray(SPORTS);

            if (sports != null && sports.length() > 0) {

                final JSONObject jsonObj = sports.getJSONObject(0);

                if (jsonObj.has(LEAGUES)) {
                    final JSONArray leagues = jsonObj.getJSONArray(LEAGUES);

                    if (leagues != null && leagues.length() > 0) {

                        final JSONObject league = leagues.getJSONObject(0);

                        if (league.has(COMPETITORS)) {
                            final JSONArray competitors = league.getJSONArray(COMPETITORS);

                            if (competitors != null) {
                                final ArrayList<TennisTablesItem> resultList = new ArrayList<TennisTablesItem>();
                                // Only the first 20 competitors are kept
                                for (int i = 0; i < competitors.length() && i <= 19; i++) {
                                    // Each competitor object is passed with the context to
                                    // TennisTablesItem, which builds the item from that object.
                                    final TennisTablesItem item = new TennisTablesItem(mContext, competitors
                                            .getJSONObject(i));
                                    resultList.add(item);
                                }
                                data.putParcelableArrayList("result", resultList);
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            data = null;
        }
        return data;
    }
}
