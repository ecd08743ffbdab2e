/*
 * Looks up the relationships between the authenticated user and several screen names in one signed
 * GET, joining the names with commas, and parses each returned entry into a TwitterRelationship.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterRelationship;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetTwitterRelationshipWorker extends BaseTwitterWorker {

    private final String URL = "https://api.twitter.com/1.1/friendships/lookup.json?screen_name=%1$s";
    private final String SCREEN_NAME_WITH_COMA = ",%1$s";

    public GetTwitterRelationshipWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle intent) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            ArrayList<TwitterRelationship> relationships = new ArrayList<TwitterRelationship>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and that null is
                // passed straight to the constructor.
                TwitterRelationship relationship = new TwitterRelationship(jsonArray.optJSONObject(i));
                relationships.add(relationship);
            }
            // Results go into the incoming bundle itself, which is returned, so start also writes
            // "json" into the caller's bundle.
            intent.putParcelableArrayList("result", relationships);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return intent;
    }

    @Override
    public String getUrl(Bundle intent) {
        StringBuilder param = new StringBuilder();
        ArrayList<String> screenNames = intent.getStringArrayList("screenNames");
        // ["a","b","c"] gives screen_name=a,b,c; a missing or empty list leaves the parameter
        // empty.
        if (screenNames != null && screenNames.size() > 0) {
            param.append(screenNames.get(0));
            for (int i = 1; i < screenNames.size(); i++) {
                param.append(String.format(SCREEN_NAME_WITH_COMA, screenNames.get(i)));
            }
        }
        return String.format(URL, param.toString());
    }

}
