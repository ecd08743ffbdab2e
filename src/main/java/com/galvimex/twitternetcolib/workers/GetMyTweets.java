/*
 * Loads the authenticated user's home timeline through a signed GET. getUrl picks one of three
 * query forms from the bundle values, and parseJson turns the returned JSON array into a list of
 * TwitterUpdate objects under "result".
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetMyTweets extends BaseTwitterWorker {

    private static final String GET_TWITTER_TIMELINE = "https://api.twitter.com/1.1/statuses/home_timeline.json?include_entities=true&include_my_retweet=1&page=%s&count=%s";
    private static final String GET_TWITTER_TIMELINE_MAX_ID = "https://api.twitter.com/1.1/statuses/home_timeline.json?include_entities=true&include_my_retweet=1&max_id=%s&count=%s";
    private static final String GET_TWITTER_TIMELINE_SINCE_ID = "https://api.twitter.com/1.1/statuses/home_timeline.json?include_entities=true&include_my_retweet=1&since_id=%s&count=%s";

    public GetMyTweets(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle intent) {
        int limit = intent.getInt("limit");
        int page = intent.getInt("page");
        long max_id = intent.getLong("max_id", -1);
        // Lowered by one so the request starts just below the given id, e.g. 1000 becomes 999. The
        // -1 default becomes -2, and a given 1 becomes 0, both failing the check below.
        max_id--;
        long since_id = intent.getLong("since_id", -1);
        String url = "";
        // max_id takes priority over since_id; with neither above zero the page form is used.
        // Missing "page" and "limit" read as 0.
        if (max_id > 0) {
            url = String.format(GET_TWITTER_TIMELINE_MAX_ID, max_id, limit);
        } else if (since_id > 0) {
            url = String.format(GET_TWITTER_TIMELINE_SINCE_ID, since_id, limit);
        } else {
            url = String.format(GET_TWITTER_TIMELINE, page, limit);
        }
        return url;
    }

    @Override
    public Bundle parseJson(String httpResponse, Bundle intent) {
        final Bundle bundle = new Bundle();
        try {
            final JSONArray jsonTwitterUpdates = new JSONArray(httpResponse);
            // An empty array leaves "result" unset, as does a response that is not an array.
            if (jsonTwitterUpdates != null && jsonTwitterUpdates.length() != 0) {
                final ArrayList<TwitterUpdate> twitterUpdates = new ArrayList<TwitterUpdate>();
                for (int i = 0; i < jsonTwitterUpdates.length(); i++) {
                    // Any exception from one item, not only a JSON error, drops just that item.
                    try {
                        TwitterUpdate twitterUpdate = new TwitterUpdate(jsonTwitterUpdates.getJSONObject(i));
                        twitterUpdates.add(twitterUpdate);
                    } catch (Exception e) {
                    }
                }
                bundle.putParcelableArrayList("result", twitterUpdates);
            }
        } catch (final JSONException e) {
        }
        return bundle;
    }

}
