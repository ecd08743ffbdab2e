/*
 * Stores and reads the OAuth token and secret in the default shared preferences under
 * "oauth_token" and "oauth_token_secret". Both getters return an empty string when nothing is
 * stored, and setOauthToken writes the pair in one synchronous commit.
 */
package com.galvimex.twitternetcolib.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TwitterPrefsHelper {

    public static String getOauthToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("oauth_token", "");
    }
    
    public static String getOauthTokenSecret(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("oauth_token_secret", "");
    }

    public static void setOauthToken(Context context, String token, String secret) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString("oauth_token_secret", secret);
        edit.putString("oauth_token", token);
        edit.commit();
    }
}
