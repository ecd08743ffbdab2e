/*
 * Runs an OAuth login inside a WebView and reports RESULT_CONNECTED or RESULT_NOT_CONNECTED to the
 * caller. On a plain start, onCreate builds a consumer and provider from string resources, and
 * OAuthRequestTokenTaskCanal fetches a request token in the background and loads the returned
 * authorize URL in the WebView. When the page redirects to the callback scheme,
 * WebViewCustomClient, onCreate or onNewIntent hands the uri to onCallback. Its
 * RetrieveAccessTokenTaskCanal trades the verifier for an access token, saves it to the default
 * SharedPreferences and finishes the activity. Both steps share the static consumer and provider,
 * which carry the request token between them.
 */
package com.galvimex.twitternetcolib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.foxykeep.datadroid.helpers.CommunicationHelper;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public class TwitterConnexionActivity extends Activity {

    private final String LOG_TAG = TwitterConnexionActivity.class.getSimpleName();

    private static final String TWITTER_CONNEXION = "TwitterConnexion";
    public static final int RESULT_NOT_CONNECTED = 0;
    public static final int RESULT_CONNECTED = 1;

    /**
     * Static so that an instance started by the callback intent reaches the consumer and provider
     * created by the instance that began the flow; onCallback needs them set by an earlier
     * onCreate in the same process.
     */
    private static OAuthConsumer consumer;
    private static OAuthProvider provider;

    private ProgressDialog mDialog;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.twitter_connexion_activity_title);
        setContentView(R.layout.layout_twitter_connexion);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewCustomClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        mWebView.requestFocus(View.FOCUS_DOWN);
        // Gives the WebView focus on each press and release so fields in the login page can take
        // keyboard input; returning false leaves the event to the WebView's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        Uri uri = getIntent().getData();
        // A launch by the callback intent skips the request-token step and goes straight to the
        // access-token exchange.
        if (uri != null
                && uri.toString().startsWith(
                        TwitterUtils.getOauthCallbackScheme(this))) {
            onCallback(uri);
        } else {

            try {
                consumer = new CommonsHttpOAuthConsumer(
                        getString(R.string.consumer_key),
                        getString(R.string.consumer_secret));
                provider = new CommonsHttpOAuthProvider(
                        getString(R.string.request_url),
                        getString(R.string.access_url),
                        getString(R.string.authorize_url),
                        CommunicationHelper.getUserAgent());
            } catch (Exception e) {
                e.printStackTrace();
            }

            new OAuthRequestTokenTaskCanal(this, consumer, provider,
                    TwitterUtils.getOauthCallbackUrl(this)).execute();
            // Calling this after execute() still works because onPostExecute runs later on the
            // main thread, so mDialog is set before the task dismisses it.
            showLoadingDialog();

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri uri = intent.getData();
        // Unlike onCreate, only the scheme is compared; any other intent closes the activity
        // without a setResult call.
        if (uri != null
                && uri.getScheme().equals(
                        TwitterUtils.getOauthCallbackScheme(this))) {
            onCallback(uri);
        } else {
            finish();
        }
    }

    /**
     * Called with the OAuth callback uri to retrieve and store the access
     * token.
     * 
     * @param uri
     *            the uri which could content the oauth verifier
     */
    private void onCallback(Uri uri) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Uses the static consumer holding the request token, so the access token is stored in
        // that same object before its token and secret are saved.
        new RetrieveAccessTokenTaskCanal(consumer, provider, prefs)
                .execute(uri);
    }

    public class OAuthRequestTokenTaskCanal extends
            AsyncTask<Void, Void, String> {

        final String TAG = getClass().getName();
        private OAuthConsumer consumer;
        private OAuthProvider provider;
        private String callBackurl;

        /**
         * We pass the OAuth consumer and provider.
         * 
         * @param context
         *            Not used.
         * @param consumer
         *            The OAuthConsumer object
         * @param provider
         *            The OAuthProvider object
         * @param callbackUrl
         *            The OAuth callback url
         */
        public OAuthRequestTokenTaskCanal(Context context,
                OAuthConsumer consumer, OAuthProvider provider,
                String callbackUrl) {
            this.consumer = consumer;
            this.provider = provider;
            this.callBackurl = callbackUrl;
        }

        /**
         * Retrieve the OAuth Request Token and return the authorize URL, or
         * null on error.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                Log.i(TAG,
                        "Retrieving request token from Google servers");
                // Signpost keeps the request token and secret in consumer and returns the URL the
                // user opens to approve access, passing callBackurl as the redirect target.
                String authUrl = provider.retrieveRequestToken(consumer,
                        callBackurl);

                Log.i(TAG,
                        "Popping a browser with the authorize URL : "
                                + authUrl);

                return authUrl;

            } catch (Exception e) {
                Log.e(TAG,
                        "Error during OAUth retrieve request token", e);
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the request token could not be fetched, so the flow ends with
            // RESULT_NOT_CONNECTED.
            if (result != null) {
                mWebView.loadUrl(result);
            } else {
                setResult(RESULT_NOT_CONNECTED);
                finish();
            }
            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    public class RetrieveAccessTokenTaskCanal extends
            AsyncTask<Uri, Void, Void> {

        public static final int RESULT_NOT_CONNECTED = 0;
        public static final int RESULT_CONNECTED = 1;

        final String TAG = getClass().getName();
        private OAuthConsumer consumer;
        private OAuthProvider provider;
        private SharedPreferences prefs;
        /**
         * Stays false unless the exchange and the commit both succeed, so any exception leads to
         * RESULT_NOT_CONNECTED.
         */
        private boolean connected;

        /**
         * Constructor
         * 
         * @param consumer
         *            The OAuthConsumer
         * @param provider
         *            THe OAuthProvider
         * @param prefs
         *            The Shared Preferences where to save the token and other
         *            secret keys
         */

        public RetrieveAccessTokenTaskCanal(Context context,
                OAuthConsumer consumer, OAuthProvider provider,
                SharedPreferences prefs, String consumerKey,
                String consumerSecret) {
            this.consumer = consumer;
            this.provider = provider;
            this.prefs = prefs;
        }

        public RetrieveAccessTokenTaskCanal(OAuthConsumer consumer,
                OAuthProvider provider, SharedPreferences prefs) {
            this.consumer = consumer;
            this.provider = provider;
            this.prefs = prefs;
        }

        /**
         * Retrieve the oauth_verifier, and store the oauth and oauth_token_secret
         * for future API calls.
         */
        @Override
        protected Void doInBackground(Uri... params) {
            final Uri uri = params[0];
            // The verifier comes from the callback uri's query string; for example, a uri ending
            // in ?oauth_token=t&oauth_verifier=v yields v.
            final String oauth_verifier = uri
                    .getQueryParameter("oauth_verifier");

            try {
                // Exchanges the request token in consumer plus the verifier for an access token,
                // which replaces the token and secret held by consumer.
                provider.retrieveAccessToken(consumer, oauth_verifier);

                final SharedPreferences.Editor edit = prefs.edit();
                // TwitterUtils.isAuthenticated reads the oauth_token key, so writing it marks the
                // user as logged in; commit() writes synchronously, which is acceptable on this
                // background thread.
                edit.putString("oauth_token",
                        consumer.getToken());
                edit.putString("oauth_token_secret",
                        consumer.getTokenSecret());
                edit.commit();

                Log.i(TAG, "OAuth - Access Token Retrieved");
                connected = true;

            } catch (Exception e) {
                Log.e(TAG,
                        "OAuth - Access Token Retrieval Error", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // When the activity was launched by the callback intent, no dialog was ever shown and
            // mDialog is null, hence both checks.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            setResult(connected ? RESULT_CONNECTED : RESULT_NOT_CONNECTED);
            finish();
        }
    }

    /**
     * Keeps all navigation inside the WebView and turns the redirect to the callback scheme into
     * the access-token step.
     */
    public class WebViewCustomClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri != null
                        && uri.getScheme().equals(
                                TwitterUtils
                                        .getOauthCallbackScheme(TwitterConnexionActivity.this))) {
                    // The callback page itself is never loaded; its uri only feeds onCallback, and
                    // a loading dialog covers the background exchange.
                    onCallback(uri);
                    showLoadingDialog();
                } else {
                    // load every other page, e.g. the original auth page,
                    // in this web view
                    view.loadUrl(url);
                }

                // true tells the WebView that the load was handled here; an empty url returns
                // false so the WebView loads it itself.
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
        }
    }

    private void showLoadingDialog() {
        mDialog = ProgressDialog.show(this, "",
                getString(R.string.progress_loading), true);
    }
}
