/*
 * Static helpers that read, save and clear the accounts table through the app's ContentResolver.
 * Every call addresses the table with a URI built by getUri from the provider's authority for the
 * given context. getTwitterUsers turns each row into a TwitterUser, saveTwitterUser writes all six
 * columns of one account, and deleteTwitterUsers empties the table.
 */
package com.galvimex.twitternetcolib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galvimex.twitternetcolib.bo.TwitterUser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Static helpers over the provider's TwitterUser table: the accounts the user has signed in with.
 */
public class TwitterCacheHelper {

    /**
     * Concatenates the provider's scheme prefix, its authority for this context, a slash and the
     * table name.
     */
    public static Uri getUri(Context context, String table) {
        return Uri.parse(TwitterDatabaseProvider.CONTENT + TwitterDatabaseProvider.getAuthority(context)
                + TwitterDatabaseProvider.SLASH + table);
    }

    /**
     * Accounts in the order they were last saved.
     */
    public static ArrayList<TwitterUser> getTwitterUsers(Context context) {
        // A null selection, null arguments and a null sort order ask the provider for every row.
        Cursor cursor = context.getContentResolver().query(getUri(context, DBHelperTwitter.TABLE_TWITTER_USER),
                DBHelperTwitter.PARAMS_TWITTER_USER, null, null, null);

        ArrayList<TwitterUser> users = new ArrayList<TwitterUser>();
        // A null cursor yields an empty list, never null, so callers can iterate the result
        // directly.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The null JSON gives a user with empty fields, and each field is then overwritten
                // from the cursor, token pair included.
                TwitterUser user = new TwitterUser((JSONObject) null);
                user.id = cursor.getLong(cursor.getColumnIndex(DBHelperTwitter.USER_ID));
                user.name = cursor.getString(cursor.getColumnIndex(DBHelperTwitter.USER_NAME));
                user.screen_name = cursor.getString(cursor.getColumnIndex(DBHelperTwitter.USER_SCREEN_NAME));
                user.profile_image_url = cursor.getString(cursor.getColumnIndex(DBHelperTwitter.USER_PROFILE_IMAGE_URL));
                user.oauthToken = cursor.getString(cursor.getColumnIndex(DBHelperTwitter.USER_OAUTH_TOKEN));
                user.oauthTokenSecret = cursor.getString(cursor.getColumnIndex(DBHelperTwitter.USER_OAUTH_TOKEN_SECRET));
                users.add(user);
            }
            // The cursor is closed only after every row has been copied out, since the TwitterUser
            // objects keep no reference to it.
            cursor.close();
        }
        return users;
    }

    /**
     * Adds the account, or replaces the stored one with the same user id.
     */
    public static void saveTwitterUser(Context context, TwitterUser user) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelperTwitter.USER_ID, user.id);
        cv.put(DBHelperTwitter.USER_NAME, user.name);
        cv.put(DBHelperTwitter.USER_SCREEN_NAME, user.screen_name);
        cv.put(DBHelperTwitter.USER_PROFILE_IMAGE_URL, user.profile_image_url);
        cv.put(DBHelperTwitter.USER_OAUTH_TOKEN, user.oauthToken);
        cv.put(DBHelperTwitter.USER_OAUTH_TOKEN_SECRET, user.oauthTokenSecret);
        // The token and secret are written alongside the profile so that getTwitterUsers can
        // restore a signed-in account in full.
        context.getContentResolver().insert(getUri(context, DBHelperTwitter.TABLE_TWITTER_USER), cv);
    }

    public static void deleteTwitterUsers(Context context) {
        // The null selection deletes every stored account at once.
        context.getContentResolver().delete(getUri(context, DBHelperTwitter.TABLE_TWITTER_USER), null, null);
    }
}
