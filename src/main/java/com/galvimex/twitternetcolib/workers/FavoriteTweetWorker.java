/*
 * Marks a status as a favorite by POSTing its id as the "id" form parameter, and returns the
 * parsed status with a success flag.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteTweetWorker extends BasePostTwitterWorker {

    private static final String FAVORITE_URL = "https://api.twitter.com/1.1/favorites/create.json?include_entities=true";
    private static final String ID = "id";

    public FavoriteTweetWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle intent) {
        final long statusId = intent.getLong("id");
        // FAVORITE_URL has no format placeholder, so statusId is ignored and the fixed URL comes
        // back unchanged; the status is named by the posted parameter instead.
        return String.format(FAVORITE_URL, statusId);
    }

    @Override
    public Bundle parseJson(String httpResponse, Bundle intent) {
        // Gives "status" plus "result" true on success, or only "result" false if the response
        // cannot be read as a JSON object.
        final Bundle bundle = new Bundle();
        try {
            final JSONObject jsonTwitterUpdate = new JSONObject(httpResponse);
            TwitterUpdate twitterUpdate = new TwitterUpdate(jsonTwitterUpdate);
            bundle.putParcelable("status", twitterUpdate);
            bundle.putBoolean("result", true);
        } catch (final JSONException e) {
            bundle.putBoolean("result", false);
        }
        return bundle;
    }

    @Override
    protected List<NameValuePair> getKeyValuePair(Bundle intent) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The id is read with getString, so it must have been stored as a String for the parameter
        // to carry a value.
        nameValuePairs.add(new BasicNameValuePair(ID, intent.getString(ID)));
        return nameValuePairs;
    }

}
