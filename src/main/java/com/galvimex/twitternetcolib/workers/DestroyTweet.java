/*
 * Deletes one status by POSTing to the destroy endpoint, with the status id in the URL path and no
 * form parameters, and returns the deleted status as parsed by TwitterUpdate.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DestroyTweet extends BasePostTwitterWorker {

    private static final String REMOVE_TWEET_URL = "https://api.twitter.com/1.1/statuses/destroy/%s.json";

    public DestroyTweet(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle intent) {
        // A missing "id" key reads as 0; id 42 gives a path ending in destroy/42.json.
        final long statusId = intent.getLong("id");
        return String.format(REMOVE_TWEET_URL, statusId);
    }

    @Override
    public Bundle parseJson(String httpResponse, Bundle intent) {
        // On success "status" holds the parsed update and "result" is true; unreadable JSON leaves
        // only "result" false. The bundle is never null, so start always adds "json".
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
        return nameValuePairs;
    }

}
