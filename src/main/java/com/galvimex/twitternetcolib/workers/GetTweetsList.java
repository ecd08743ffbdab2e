/*
 * Loads the statuses of a Twitter list, named by its slug and its owner's screen name, through a
 * signed GET, and parses the returned array into TwitterUpdate objects stored under "result".
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetTweetsList extends BaseTwitterWorker {

    private static final String GET_TWITTER_LIST_TIMELINE = "https://api.twitter.com/1.1/lists/statuses.json?slug=%s&owner_screen_name=%s&per_page=%s&include_entities=true&include_rts=true";
    private static final String GET_TWITTER_LIST_TIMELINE_MAX_ID = "https://api.twitter.com/1.1/lists/statuses.json?slug=%s&owner_screen_name=%s&max_id=%s&per_page=%s&include_entities=true&include_rts=true";
    private static final String GET_TWITTER_LIST_TIMELINE_SINCE_ID = "https://api.twitter.com/1.1/lists/statuses.json?slug=%s&owner_screen_name=%s&since_id=%s&per_page=%s&include_entities=true&include_rts=true";

    public GetTweetsList(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle intent) {
        // Both list values go into the URL as given; a missing one formats as "null".
        String slug = intent.getString("LIST_SLUG");
        String owner_screen_name = intent.getString("LIST_OWNER_SCREEN_NAME");
        int limit = intent.getInt("limit");
        long max_id = intent.getLong("max_id", -1);
        // Lowered by one so the page starts just below the given id, e.g. 300 becomes 299; the -1
        // default becomes -2, so the max_id form is skipped.
        max_id--;
        long since_id = intent.getLong("since_id", -1);
        String url = "";
        // max_id is checked before since_id. The plain form has no page value, only per_page from
        // "limit", which reads 0 when missing.
        if (max_id > 0) {
            url = String.format(GET_TWITTER_LIST_TIMELINE_MAX_ID, slug, owner_screen_name, max_id, limit);
        } else if (since_id > 0) {
            url = String.format(GET_TWITTER_LIST_TIMELINE_SINCE_ID, slug, owner_screen_name, since_id, limit);
        } else {
            url = String.format(GET_TWITTER_LIST_TIMELINE, slug, owner_screen_name, limit);
        }
        return url;
    }

    @Override
    public Bundle parseJson(String httpResponse, Bundle intent) {
        final Bundle bundle = new Bundle();
        try {
            final JSONArray jsonTwitterUpdates = new JSONArray(httpResponse);
            // An empty array stores no "result"; an array whose items all fail still stores an
            // empty list.
            if (jsonTwitterUpdates != null && jsonTwitterUpdates.length() != 0) {
                final ArrayList<TwitterUpdate> twitterUpdates = new ArrayList<TwitterUpdate>();
                for (int i = 0; i < jsonTwitterUpdates.length(); i++) {
                    try {
                        TwitterUpdate twitterUpdate = new TwitterUpdate(jsonTwitterUpdates.getJSONObject(i));
                        twitterUpdates.add(twitterUpdate);
                    } catch (final JSONException e) {
                        // A status that cannot be read is skipped; the others are kept.
                    }
                }
                bundle.putParcelableArrayList("result", twitterUpdates);
            }

        } catch (final JSONException e) {

        }
        return bundle;
    }

}
