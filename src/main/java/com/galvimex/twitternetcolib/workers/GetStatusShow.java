/*
 * Fetches a single status by id through a signed GET and returns it, parsed as a TwitterUpdate,
 * under "result".
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStatusShow extends BaseTwitterWorker {

    private static final String GET_STATUS_SHOW = "https://api.twitter.com/1.1/statuses/show.json?id=%s&include_my_retweet=true&include_entities=true";

    public GetStatusShow(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle intent) {
        // Without an "id" key the request goes out with id -1.
        long id = intent.getLong("id", -1);
        return String.format(GET_STATUS_SHOW, id);
    }

    @Override
    public Bundle parseJson(String httpResponse, Bundle intent) {
        // A response that is not a JSON object yields an empty, non-null bundle with no "result"
        // key.
        final Bundle bundle = new Bundle();
        try {
            final JSONObject jsonTwitterUpdate = new JSONObject(httpResponse);
            TwitterUpdate twitterUpdate = new TwitterUpdate(jsonTwitterUpdate);
            bundle.putParcelable("result", twitterUpdate);
        } catch (final JSONException e) {
        }
        return bundle;
    }

}
