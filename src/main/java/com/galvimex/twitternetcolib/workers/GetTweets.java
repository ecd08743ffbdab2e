/*
 * Loads one user's timeline, retweets included, by screen name through a signed GET. getUrl
 * chooses a paging form from the bundle; parseJson reads the returned array of statuses into
 * TwitterUpdate objects, or, when the body is not an array, pulls the first API error's message
 * and code out of an error object.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTweets extends BaseTwitterWorker {

    private static final String GET_TWITTER_TIMELINE = "https://api.twitter.com/1.1/statuses/user_timeline.json?include_entities=true&include_rts=true&screen_name=%s&page=%s&count=%s";
    private static final String GET_TWITTER_TIMELINE_MAX_ID = "https://api.twitter.com/1.1/statuses/user_timeline.json?include_entities=true&include_rts=true&screen_name=%s&max_id=%s&count=%s";
    private static final String GET_TWITTER_TIMELINE_SINCE_ID = "https://api.twitter.com/1.1/statuses/user_timeline.json?include_entities=true&include_rts=true&screen_name=%s&since_id=%s&count=%s";

    private static final String ERRORS = "errors";

    public GetTweets(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle intent) {
        String twitterName = intent.getString("twitterName");
        int limit = intent.getInt("limit");
        int page = intent.getInt("page");
        long max_id = intent.getLong("max_id", -1);
        // Decremented so results start just below the given id: 500 becomes 499; the -1 default
        // becomes -2 and fails the check below.
        max_id--;
        long since_id = intent.getLong("since_id", -1);
        String url = "";
        // max_id wins over since_id; otherwise "page" and "limit" are used, each 0 when missing.
        // "twitterName" is inserted as given, without URL encoding, and a missing name formats as
        // "null".
        if (max_id > 0) {
            url = String.format(GET_TWITTER_TIMELINE_MAX_ID, twitterName, max_id, limit);
        } else if (since_id > 0) {
            url = String.format(GET_TWITTER_TIMELINE_SINCE_ID, twitterName, since_id, limit);
        } else {
            url = String.format(GET_TWITTER_TIMELINE, twitterName, page, limit);
        }
        return url;
    }

    @Override
    public Bundle parseJson(String httpResponse, Bundle intent) {
        final Bundle bundle = new Bundle();
        try {
            final JSONArray jsonTwitterUpdates = new JSONArray(httpResponse);
            if (jsonTwitterUpdates != null && jsonTwitterUpdates.length() != 0) {
                final ArrayList<TwitterUpdate> twitterUpdates = new ArrayList<TwitterUpdate>();
                for (int i = 0; i < jsonTwitterUpdates.length(); i++) {
                    // Items are caught one by one; an item that fails to parse is skipped.
                    try {
                        TwitterUpdate twitterUpdate = new TwitterUpdate(jsonTwitterUpdates.getJSONObject(i));
                        twitterUpdates.add(twitterUpdate);
                    } catch (final JSONException itemException) {
                        continue;
                    }
                }
                // Stored even if every item was skipped, giving an empty list; an empty response
                // array stores nothing.
                bundle.putParcelableArrayList("result", twitterUpdates);
            }
        } catch (final JSONException e) {

            try {
                // The body is retried as an object: {"errors":[{"message":"m","code":7}]} gives
                // "message" "m" and "code" 7, and only the first entry is read.
                JSONObject errors = new JSONObject(httpResponse);
                if (errors.has(ERRORS)) {
                    JSONArray errorsArray = errors.getJSONArray(ERRORS);
                    if (errorsArray != null && errorsArray.length() > 0) {
                        JSONObject error = errorsArray.getJSONObject(0);
                        bundle.putString("message", DataUtil.manageString(error, "message"));
                        bundle.putInt("code", DataUtil.manageInt(error, "code"));
                    }
                }
            } catch (JSONException e1) {

            }
        }
        return bundle;
    }

}
