/*
 * Static helpers for the OAuth flow. They read and write login and profile values in the default
 * SharedPreferences, build the callback scheme and URL from string resources, and send GET and
 * POST requests signed by an OAuthConsumer. The request methods sign with whatever token the
 * consumer currently holds.
 */
package com.galvimex.twitternetcolib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;

import java.util.List;

import oauth.signpost.OAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class TwitterUtils {

    private static final String TWITTER_NAME_NETCO = "TwitterNameNetco";
    private static final String TWITTER_USERNAME_NETCO = "TwitterUsernameNetco";
    private static final String TWITTER_PROFILE_IMAGE_NETCO = "TwitterProfileImageNetco";
    private static final String UTF_8 = "UTF-8";
    private static final String STRING = "://";

    /**
     * Reads the oauth_token key written after a successful access-token exchange; the empty
     * default makes a missing key count as not authenticated.
     */
    public static boolean isAuthenticated(SharedPreferences prefs) {
        String token = prefs.getString("oauth_token", "");
        return !TextUtils.isEmpty(token);
    }

    public static ProgressDialog showLoadingDialog(Context context) {
        return ProgressDialog.show(context, "",
                context.getString(R.string.progress_loading), true);
    }

    public static boolean isAuthenticated(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return isAuthenticated(prefs);
    }

    public static void saveScreenName(Context context, String screenName) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        prefs.edit().putString(TWITTER_USERNAME_NETCO, screenName).commit();
    }

    /**
     * Returns null when saveScreenName was never called; the name and profile-image getters behave
     * the same way.
     */
    public static String getScreenName(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefs.getString(TWITTER_USERNAME_NETCO, null);
    }

    public static void saveName(Context context, String name) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        prefs.edit().putString(TWITTER_NAME_NETCO, name).commit();
    }

    public static String getName(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefs.getString(TWITTER_NAME_NETCO, null);
    }

    public static void saveProfileImage(Context context, String image) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        prefs.edit().putString(TWITTER_PROFILE_IMAGE_NETCO, image).commit();
    }

    public static String getProfileImage(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefs.getString(TWITTER_PROFILE_IMAGE_NETCO, null);
    }

    public static String getOauthCallbackScheme(Context ctx) {
        // Joins the two resources with no separator; for example, scheme "cb" and app id "42" give
        // "cb42".
        return ctx.getString(R.string.oauth_callback_scheme) + ctx.getString(R.string.app_id);
    }

    public static String getOauthCallbackUrl(Context ctx) {
        return getOauthCallbackScheme(ctx) + STRING
                + ctx.getString(R.string.oauth_callback_host);
    }

    public static HttpResponse getUrlContentAndSign(OAuthConsumer consumer,
            String URL) {
        HttpClient client = CommunicationHelper.getUserAgent();

        HttpGet httpget = new HttpGet(URL);
        HttpResponse resp = null;
        try {
            // Signing must come before execute so the Authorization header is on the request that
            // is sent; a failure in either step is logged and leaves resp null, which callers must
            // check.
            consumer.sign(httpget);
            resp = client.execute(httpget);
        } catch (Exception e) {
            Log.e("TwitterUtils", "GET request failed: " + URL, e);
        }

        return resp;
    }

    public static HttpResponse postUrlContentAndSign(OAuthConsumer consumer,
            String URL, List<NameValuePair> nameValuePairs) {

        HttpClient client = CommunicationHelper.getUserAgent();

        HttpPost httppost = new HttpPost(URL);
        HttpResponse resp = null;
        try {
            // The form entity is set before signing so the body is already part of the request the
            // consumer signs; a null list sends a POST with no body.
            if (nameValuePairs != null) {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        UTF_8));
            }
            consumer.sign(httppost);
            resp = client.execute(httppost);
        } catch (Exception e) {
            Log.e("TwitterUtils", "POST request failed: " + URL, e);
        }

        return resp;
    }

}
