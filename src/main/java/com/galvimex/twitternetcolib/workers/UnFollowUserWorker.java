/*
 * Posts an unfollow request that names the user by screen name or numeric id, then parses the
 * returned user into a TwitterUser under "result". A reply that fails to parse gives an empty
 * Bundle.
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

public class UnFollowUserWorker extends BasePostTwitterWorker {

    // Parameters
    private final static String UNFOLLOW_URL = "https://api.twitter.com/1.1/friendships/destroy.json";

    public UnFollowUserWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        // The target user goes in the POST fields, so the URL never varies.
        return UNFOLLOW_URL;
    }

    @Override
    public Bundle parseJson(final String json, Bundle result) {
        Bundle bundle = new Bundle();
        try {
            JSONObject eventObj = new JSONObject(json);
            TwitterUser user = new TwitterUser(eventObj);
            bundle.putParcelable("result", user);
        } catch (JSONException e) {
            // parsing error
        }
        return bundle;
    }

    @Override
    protected List<NameValuePair> getKeyValuePair(Bundle bundle) {
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        // A "screenName" key wins whenever it is present, even if its value is null. Otherwise the
        // id is sent, and it reads as 0 when absent.
        if (bundle.containsKey("screenName")) {
            nameValuePair.add(new BasicNameValuePair("screen_name", bundle.getString("screenName")));
        } else {
            nameValuePair.add(new BasicNameValuePair("user_id", String.valueOf(bundle.getLong("id"))));
        }
        return nameValuePair;
    }
}
