/*
 * Posts an unfavorite request for one tweet. It returns the resulting TwitterUpdate under "status"
 * with "result" true, or "result" false when the reply can't be parsed.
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

public class UnFavoriteTweetWorker extends BasePostTwitterWorker {

    // Parameters
    private final static String UNFAVORITE_URL = "https://api.twitter.com/1.1/favorites/destroy.json?include_entities=true";
    private final static String ID = "id";

    public UnFavoriteTweetWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        long id = bundle.getLong("id");
        // UNFAVORITE_URL has no format specifier, so the URL is the same for every id.
        return String.format(UNFAVORITE_URL, id);
    }

    @Override
    public Bundle parseJson(final String json, Bundle result) {
        Bundle bundle = new Bundle();
        try {
            JSONObject eventObj = new JSONObject(json);
            // There is no check for an errors key: any body that parses and builds a TwitterUpdate
            // counts as success.
            TwitterUpdate status = new TwitterUpdate(eventObj);
            bundle.putParcelable("status", status);
            bundle.putBoolean("result", true);
        } catch (JSONException e) {
            bundle.putBoolean("result", false);
        }

        return bundle;
    }

    @Override
    protected List<NameValuePair> getKeyValuePair(Bundle bundle) {
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        // The id is read with getString, unlike getUrl's getLong, so it must be stored in the
        // Bundle as a String to reach the form field.
        nameValuePair.add(new BasicNameValuePair(ID, bundle.getString(ID)));
        return nameValuePair;
    }
}
