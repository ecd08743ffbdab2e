/*
 * Follows a user through a signed POST to the friendships create endpoint and returns the followed
 * user, parsed as a TwitterUser, under "result".
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserWorker extends BasePostTwitterWorker {

    private static final String FOLLOW_URL = "https://api.twitter.com/1.1/friendships/create.json";

    public FollowUserWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle intent) {
        return FOLLOW_URL;
    }

    @Override
    public Bundle parseJson(String httpResponse, Bundle intent) {
        // If the response is not a JSON object the bundle stays empty but not null, so start still
        // attaches the raw "json" text.
        final Bundle bundle = new Bundle();
        try {
            final JSONObject json = new JSONObject(httpResponse);
            TwitterUser twitterUser = new TwitterUser(json);
            bundle.putParcelable("result", twitterUser);
        } catch (final JSONException e) {
        }
        return bundle;
    }

    @Override
    protected List<NameValuePair> getKeyValuePair(Bundle intent) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // A "screenName" key wins over "id"; without it the long "id" is sent as user_id, reading
        // 0 when absent.
        if (intent.containsKey("screenName")) {
            nameValuePairs.add(new BasicNameValuePair("screen_name", intent.getString("screenName")));
        } else {
            nameValuePairs.add(new BasicNameValuePair("user_id", String.valueOf(intent.getLong("id"))));
        }
        // follow=true is sent with every request.
        nameValuePairs.add(new BasicNameValuePair("follow", "true"));
        return nameValuePairs;
    }
}
