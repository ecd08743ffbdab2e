/*
 * Base for workers that fetch Twitter API data with signed GET requests: start takes the URL from
 * the subclass's getUrl, signs it with an OAuth consumer, reads the response as text and hands it
 * to the subclass's parseJson, adding the raw text under "json".
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public abstract class BaseTwitterWorker extends BaseWorker {

    private static OAuthConsumer consumer;

    public BaseTwitterWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle start(Bundle intent) {

        String urlToBeCalled = getUrl(intent);

        consumer = new CommonsHttpOAuthConsumer(mContext.getString(R.string.consumer_key),
                mContext.getString(R.string.consumer_secret));
        // Without authentication the request is signed with the app credentials only, with no user
        // token.
        if (TwitterUtils.isAuthenticated(mContext)) {
            String token = TwitterPrefsHelper.getOauthToken(mContext);
            String secret = TwitterPrefsHelper.getOauthTokenSecret(mContext);
            consumer.setTokenWithSecret(token, secret);
        }
        try {
            String json = DataUtil.getObjectFromHttpResponse(
                    TwitterUtils.getUrlContentAndSign(consumer, urlToBeCalled),
                    mContext);

            // A null bundle from parseJson also makes start return null, the same result as a
            // failed request.
            final Bundle bundle = parseJson(json, intent);
            if (bundle != null) {
                bundle.putString("json", json);
            } else {
                return null;
            }

            return bundle;
        } catch (Exception e) {
            // Any failure yields no result
            return null;
        }
    }

}
