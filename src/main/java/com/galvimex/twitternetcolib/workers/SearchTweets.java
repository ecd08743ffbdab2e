/*
 * Builds a tweet-search request URL from a Bundle and turns the JSON reply into a Bundle for the
 * caller. getUrl chooses between max_id paging for older results and since_id for newer ones.
 * parseJson reads either the statuses array into TwitterUpdate objects under "result", or the
 * first entry of an errors array into "message" and "code". A reply with neither key, or one that
 * fails to parse, yields an empty Bundle.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTweets extends BaseTwitterWorker {

    // Parameters
    private final static String SEARCH_USERS_URL = "https://api.twitter.com/1.1/search/tweets.json?q=%s&include_entities=true&include_rts=true&page=%s&count=%s&result_type=recent";
    /**
     * Used when a max_id is given, to page back to older tweets; the since_id template below
     * serves every other request.
     */
    private final static String SEARCH_USERS_URL_MAX_ID = "https://api.twitter.com/1.1/search/tweets.json?q=%s&include_entities=true&include_rts=true&max_id=%s&count=%s&result_type=recent";
    private final static String SEARCH_USERS_URL_SINCE_ID = "https://api.twitter.com/1.1/search/tweets.json?q=%s&include_entities=true&include_rts=true&since_id=%s&count=%s&result_type=recent";

    // Result
    private final static String RESULTS = "statuses";

    // Errors
    private final static String ERRORS = "errors";

    public SearchTweets(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        String searchTxt = bundle.getString("query");
        try {
            // If UTF-8 encoding throws, the raw query text goes into the URL unencoded.
            searchTxt = URLEncoder.encode(searchTxt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Exception thrown if UTF-8 is not supported
        }
        int limit = bundle.getInt("limit");
        long max_id = bundle.getLong("max_id", -1);
        long since_id = bundle.getLong("since_id", 0);
        String url;
        // max_id is sent minus one so the tweet with that id is not returned again. Example:
        // max_id 1000 sends max_id=999. The default -1, or a value of 1, gives 0 or less and falls
        // to the since_id branch, where a missing since_id is sent as 0.
        if (max_id-1 > 0) {
            url = String.format(SEARCH_USERS_URL_MAX_ID, searchTxt, max_id-1, limit);
        } else {
            url = String.format(SEARCH_USERS_URL_SINCE_ID, searchTxt, since_id, limit);
        }
        return url;
    }

    @Override
    public Bundle parseJson(final String json, Bundle result) {
        Bundle bundle = new Bundle();
        try {
            JSONObject eventObj = new JSONObject(json);
            if (eventObj.has(RESULTS)) {
                // The list is put only after every status is built, so a JSONException part way
                // through leaves no "result"; an empty array leaves it out as well.
                JSONArray jsonArr = new JSONObject(json).getJSONArray(RESULTS);
                if (jsonArr != null && jsonArr.length() != 0) {
                    ArrayList<TwitterUpdate> list = new ArrayList<TwitterUpdate>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        list.add(new TwitterUpdate(jsonArr.getJSONObject(i)));
                    }
                    bundle.putParcelableArrayList("result", list);
                }
            } else if (eventObj.has(ERRORS)) {
                JSONArray errors = eventObj.getJSONArray(ERRORS);
                if (errors != null && errors.length() > 0) {
                    // Only the first error is reported; any others are ignored.
                    JSONObject jsonObject = errors.getJSONObject(0);
                    bundle.putString("message", DataUtil.manageString(jsonObject, "message"));
                    bundle.putInt("code", DataUtil.manageInt(jsonObject, "code"));
                }
            }
        } catch (JSONException e) {
            // parsing error
        }
        return bundle;
    }

}
