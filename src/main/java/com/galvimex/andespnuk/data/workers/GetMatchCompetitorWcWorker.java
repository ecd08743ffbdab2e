/*
 * Fetches the competitors of one match, identified by the "match_id" parameter. The response is
 * parsed as a raw JSON array string. The first element becomes the home team and the second the
 * away team. Both teams are written into the caller's params bundle, which is returned.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andespnuk.bo.SoccerTeam;

import org.json.JSONArray;
import org.json.JSONException;

public class GetMatchCompetitorWcWorker extends BaseWorker {

    private static final String BASE_URL = "http://mobile.espni.go.com/ESPNiAPI/";
    private static final String URL_LEAGUE = BASE_URL + "2.1/getscore/worldcup/competitors?id=%s";

    public GetMatchCompetitorWcWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle params) {
        SoccerTeam homeTeam = null;
        SoccerTeam awayTeam = null;
        try {
            JSONArray teams = new JSONArray(json);
            // With fewer than two entries, or after a JSONException, both teams stay null and null
            // is still stored under both keys.
            if (teams.length() > 1) {
                homeTeam = new SoccerTeam(teams.optJSONObject(0));
                awayTeam = new SoccerTeam(teams.optJSONObject(1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putParcelable("home_team", homeTeam);
        params.putParcelable("away_team", awayTeam);
        return params;
    }

    @Override
    public String getUrl(Bundle params) {
        String matchId = params.getString("match_id");
        // The match id fills %s. A missing "match_id" puts the text "null" into the query string.
        return String.format(URL_LEAGUE, matchId);
    }
}
