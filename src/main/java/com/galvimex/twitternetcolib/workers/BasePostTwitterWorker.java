/*
 * Base for workers that send signed POST requests to the Twitter API. start builds an OAuth
 * consumer from the app's string resources, attaches the user token and secret from default shared
 * preferences, posts the form parameters the subclass returns from getKeyValuePair to the URL from
 * getUrl, and passes the response text to the subclass's parseJson. When the user is not
 * authenticated, the call goes to the parent worker's start instead.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterUtils;

import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.NameValuePair;

public abstract class BasePostTwitterWorker extends BaseWorker {

    /**
     * Static, so one slot is shared by all instances of every subclass; start replaces it on each
     * authenticated call.
     */
    private static OAuthConsumer consumer;

    public BasePostTwitterWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle start(Bundle intent) {

        if (TwitterUtils.isAuthenticated(mContext)) {

            String urlToBeCalled = getUrl(intent);
            consumer = new CommonsHttpOAuthConsumer(mContext.getString(R.string.consumer_key),
                    mContext.getString(R.string.consumer_secret));

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Missing preference keys fall back to empty strings.
            String token = settings.getString("oauth_token", "");
            String secret = settings.getString("oauth_token_secret", "");
            consumer.setTokenWithSecret(token, secret);
            // Post a signed request
            String json = DataUtil.getObjectFromHttpResponse(
                    TwitterUtils.postUrlContentAndSign(consumer, urlToBeCalled, getKeyValuePair(intent)),
                    mContext);


            // A null from parseJson makes start return null; otherwise the raw response text is
            // stored under "json" beside the parsed values.
            final Bundle bundle = parseJson(json, intent);

            if (bundle != null) {
                bundle.putString("json", json);
            } else {
                return null;
            }

            return bundle;
        } else {
            return super.start(intent);
        }
    }


    /**
     * Supplies the form parameters posted with the request.
     */
    protected abstract List<NameValuePair> getKeyValuePair(Bundle intent);

}
