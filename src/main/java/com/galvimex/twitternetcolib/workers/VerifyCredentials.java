/*
 * Fetches the signed-in account's profile and stores its screen name, name and profile image URL
 * through TwitterUtils. It returns the TwitterUser under "result".
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.bo.TwitterUser;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCredentials extends BaseTwitterWorker {

    // Parameters
    private final static String URL = "https://api.twitter.com/1.1/account/verify_credentials.json";

    public VerifyCredentials (Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        // The Bundle is not read; the URL is fixed.
        return URL;
    }

    @Override
    public Bundle parseJson(final String json, Bundle result) {
        Bundle bundle = new Bundle();
        try {
            JSONObject eventObj = new JSONObject(json);
            TwitterUser user = new TwitterUser(eventObj);
            // The saves run only after the TwitterUser is built, so a parse failure stores nothing
            // and returns an empty Bundle.
            TwitterUtils.saveScreenName(mContext, user.screen_name);
            TwitterUtils.saveName(mContext, user.name);
            TwitterUtils.saveProfileImage(mContext, user.profile_image_url);
            bundle.putParcelable("result", user);
        } catch (JSONException e) {
            // parse error
        }
        return bundle;
    }
}
