/*
 * Builds argument Bundles for request types, with each static method putting its values under the
 * shared key constants declared here. Whatever reads these bundles must use the same keys, and the
 * same value types, as the builder that wrote them.
 */
package com.galvimex.twitternetcolib;

import android.os.Bundle;

import java.util.ArrayList;

public class TwitterRequestManagerHelper {

    // Bundle keys
    public static final String STATUS = "status";
    public static final String SCREEN_NAME = "screenName";
    public static final String TWITTER_USER_NAME = "twitterName";
    public static final String ID = "id";
    public static final String QUERY = "query";
    public static final String MAX_ID = "max_id";
    public static final String SINCE_ID = "since_id";
    public static final String PAGE = "page";
    public static final String LIMIT = "limit";
    public static final String LIST_SLUG = "LIST_SLUG";
    public static final String LIST_ID = "ListId";
    public static final String LIST_OWNER_SCREEN_NAME = "LIST_OWNER_SCREEN_NAME";
    public static final String TEXT = "text";
    public static final String SCREEN_NAMES = "screenNames";
    
    /**
     * None of the builders in this class writes RECEIVER_RESULT, MESSAGE or CODE.
     */
    public static final String RECEIVER_RESULT = "result";
    
    public static final String MESSAGE = "message";
    public static final String CODE = "code";


    public static Bundle getTweetsForHashtag(String query) {
        final Bundle params = new Bundle();
        params.putString(QUERY, query);
        return params;
    }

    public static Bundle sendTweetBundle(String text) {
        
        // Delegates with -1 under ID, so a bundle for a plain tweet still carries the ID key.
        return sendTweetBundle(text, -1);
    }

    public static Bundle sendTweetBundle(String text, long idRetweetedTweet) {
        final Bundle params = new Bundle();
        params.putString(TEXT, text);
        params.putLong(ID, idRetweetedTweet);
        
        return params;
    }

    public static Bundle starBundle(long id) {
        final Bundle params = new Bundle();
        // Stores ID as a String, while sendTweetBundle, retweetBundle and followUserBundle(long)
        // store it as a long, so a reader must call getString for this bundle and getLong for the
        // others.
        params.putString(ID, String.valueOf(id));
        return params;
    }
    
    public static Bundle retweetBundle(long id) {
        Bundle params = new Bundle();
        params.putLong(ID, id);
        return params;
    }

    public static Bundle searchTweetsBundle(String query, long maxID, int limit) {
        final Bundle params = new Bundle();
        params.putString(QUERY, query);
        // Each search builder sets only one of MAX_ID and SINCE_ID; the other key is absent from
        // the bundle.
        params.putLong(MAX_ID, maxID);
        params.putInt(LIMIT, limit);
        return params;
    }

    public static Bundle searchTweetsBundleSince(String query, long sinceId, int limit) {
        final Bundle params = new Bundle();
        params.putString(QUERY, query);
        params.putLong(SINCE_ID, sinceId);
        params.putInt(LIMIT, limit);
        return params;
    }

    public static Bundle getTweetsListBundle(String listSlug, String screenName, long maxID, int limit) {
        final Bundle params = new Bundle();
        params.putString(LIST_SLUG, listSlug);
        params.putString(LIST_OWNER_SCREEN_NAME, screenName);
        params.putLong(MAX_ID, maxID);
        params.putInt(LIMIT, limit);
        return params;
    }

    /**
     * Leaves out MAX_ID entirely; Bundle.getLong on a missing key returns 0 unless the reader
     * passes a default.
     */
    public static Bundle getTweetsListBundle(String listSlug, String screenName, int limit) {
        final Bundle params = new Bundle();
        params.putString(LIST_SLUG, listSlug);
        params.putString(LIST_OWNER_SCREEN_NAME, screenName);
        params.putInt(LIMIT, limit);
        return params;
    }

    public static Bundle getTweetsBundle(String twitterName, int page, int limit) {
        final Bundle params = new Bundle();
        params.putString(TWITTER_USER_NAME, twitterName);
        params.putInt(PAGE, page);
        params.putInt(LIMIT, limit);
        return params;
    }

    /**
     * No TWITTER_USER_NAME is put, which is what sets this bundle apart from the one built by
     * getTweetsBundle.
     */
    public static Bundle getMyTweetsBundle(int page, int limit) {
        final Bundle params = new Bundle();
        params.putInt(PAGE, page);
        params.putInt(LIMIT, limit);
        return params;
    }
    
    public static Bundle getTwitterRelationshipBundle (ArrayList<String> screenNames) {
        final Bundle params = new Bundle();
        params.putStringArrayList(SCREEN_NAMES, screenNames);
        return params;
    }
    
    /**
     * Wraps the single name in a one-element list so that readers handle both overloads through
     * the same SCREEN_NAMES key.
     */
    public static Bundle getTwitterRelationshipBundle (String screenName) {
        final Bundle params = new Bundle();
        final ArrayList<String> screenNames = new ArrayList<String>();
        screenNames.add(screenName);
        params.putStringArrayList(SCREEN_NAMES, screenNames);
        return params;
    }
    
    public static Bundle getSearchUsersBundle(String query, int page, int limit) {
        final Bundle params = new Bundle();
        params.putString(QUERY, query);
        params.putInt(PAGE, page);
        params.putInt(LIMIT, limit);
        return params;
    }
    
    public static Bundle followUserBundle(String screenName) {
        final Bundle params = new Bundle();
        params.putString(SCREEN_NAME, screenName);
        return params;
    }
    
    /**
     * The two followUserBundle overloads write different keys, SCREEN_NAME as a String or ID as a
     * long, so a reader has to check which one is present.
     */
    public static Bundle followUserBundle(long userId) {
        final Bundle params = new Bundle();
        params.putLong(ID, userId);
        return params;
    }
}
