/*
 * Builds a user-search request URL from the query, page and limit in a Bundle, and parses the
 * reply, a top-level JSON array, into TwitterUser objects stored under "result".
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchUsers extends BaseTwitterWorker {

    // Parameters
    private final static String SEARCH_USERS_URL = "https://api.twitter.com/1.1/users/search.json?q=%s&page=%s&count=%s&include_entities=true";

    public SearchUsers(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        String searchTxt = bundle.getString("query");
        int limit = bundle.getInt("limit");
        int page = bundle.getInt("page");
        // The query goes into the URL as given, with no encoding step; a missing page or limit
        // reads as 0.
        return String.format(SEARCH_USERS_URL, searchTxt, page, limit);
    }

    @Override
    public Bundle parseJson(final String json, Bundle result) {
        Bundle bundle = new Bundle();
        try {
            // A reply that is a JSON object rather than an array throws here, which returns an
            // empty Bundle; an empty array also leaves "result" out.
            JSONArray jsonArr = new JSONArray(json);
            if (jsonArr != null && jsonArr.length() != 0) {
                ArrayList<TwitterUser> list = new ArrayList<TwitterUser>();
                for (int i = 0; i < jsonArr.length(); i++) {
                    list.add(new TwitterUser(jsonArr.getJSONObject(i)));
                }
                bundle.putParcelableArrayList("result", list);
            }
        } catch (JSONException e) {
            // parsing error
        }
        return bundle;
    }

}
