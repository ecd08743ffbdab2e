/*
 * Loads the women's tennis scores, or the shared test stream when TESTING_TENNIS_SCORES is set,
 * and turns each feeds entry that has a match object into a TennisMatch. A match opens a new group
 * when its date differs from the previous kept match, or when the previous match was live and its
 * own status differs. The matches are returned under "result", and the bundle is null on a JSON
 * error.
 */
package com.galvimex.andespnuk.data.workers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.bo.TennisMatch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class GetTennisWomenScoresWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://mobile.sportsfeed.example/MobileAPI/getscore/tennis/women";

    private static final String TEST_URL = "http://mobile.sportsfeed.example/MobileAPI/getstream?limit=20&page=5&category=tennis-score";

    private static final String INDEX = "feeds";

    private static final String MATCH = "match";

    public GetTennisWomenScoresWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle params) {
        if (AppSettings.TESTING_TENNIS_SCORES) {
            return TEST_URL;
        } else {
            return URL;
        }
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle params) {
        Bundle bundle = new Bundle();
        try {
            JSONArray feeds = json.getJSONArray(INDEX);
            if (feeds != null) {
                ArrayList<TennisMatch> matchs = new ArrayList<TennisMatch>();
                TennisMatch match;
                JSONObject object;
                long startDate = -1;
                TennisMatch.TENNIS_STATUS status = TennisMatch.TENNIS_STATUS.OTHER;
                for (int i = 0; i < feeds.length(); i++) {
                    object = feeds.getJSONObject(i);
                    // Entries without a match object are skipped and leave the grouping state
                    // unchanged.
                    if (object.has(MATCH)) {
                        match = new TennisMatch(mContext, object.getJSONObject(MATCH), object);
                        // The first match starts a group unless its date is -1, the initial value
                        // of startDate. Example: live, live, then a different status on the same
                        // date marks the first and third.
                        if (startDate != match.match_date || (status != match.status && status == TennisMatch.TENNIS_STATUS.LIVE)) {
                            match.start_group = true;
                        }
                        startDate = match.match_date;
                        status = match.status;
                        matchs.add(match);
                    }
                }
                bundle.putParcelableArrayList("result", matchs);
            }
        } catch (JSONException e) {
            // A parse failure returns null rather than a partial list.
            bundle = null;
        }
        return bundle;
    }
}
