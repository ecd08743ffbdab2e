package com.galvimex.andespnuk.phone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.helpers.IntentActionHelper;

public class WebViewActivity extends NetcoDataActivity {
    /**
     * These are the custom deep-link schemes: each variant with an s after the app name maps to
     * https, and the others map to http.
     */
    public static final String SCHEME = "com.galvimex.andespnuk://";
    public static final String SCHEME_S = "com.galvimex.andespnuks://";

    public static final String SCHEME_TABLET = "com.galvimex.andespnuk.tablet://";
    public static final String SCHEME_S_TABLET = "com.galvimex.andespnuks.tablet://";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    private View mPrev;
    private View mNext;

    private WebView mWebView;
    private ViewSwitcher mSwitcher;

    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("URL");
        // A non-empty URL extra takes priority; the intent data is consulted only when that extra
        // is missing.
        if (TextUtils.isEmpty(mUrl)) {
            final Uri data = getIntent().getData();
            final String url = data != null ? data.toString() : null;
            // Rejects missing data and any URI that does not start with one of the four app
            // schemes before any rewriting happens.
            if (TextUtils.isEmpty(url) || !(url.startsWith(SCHEME) || url.startsWith(SCHEME_S) ||
                            url.startsWith(SCHEME_TABLET) || url.startsWith(SCHEME_S_TABLET))) {
                Toast.makeText(this, R.string.toast_impossible_d_ouvrir_cet_url,
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            if (url.startsWith(SCHEME_S_TABLET)) {
                mUrl = url.replace(SCHEME_S_TABLET, HTTPS);
            } else if (url.startsWith(SCHEME_TABLET)) {
                mUrl = url.replace(SCHEME_TABLET, HTTP);
            } else if (url.startsWith(SCHEME_S)) {
                mUrl = url.replace(SCHEME_S, HTTPS);
            } else if (url.startsWith(SCHEME)) {
                mUrl = url.replace(SCHEME, HTTP);
            } else {
                Toast.makeText(this, R.string.toast_impossible_d_ouvrir_cet_url, Toast.LENGTH_LONG)
                     .show();
                finish();
                return;
            }
        }
        // Sets the buttons from the still-empty history before the first load, which leaves both
        // disabled.
        updateNavigation();
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker, Bundle data) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker, Bundle data) {
    }

    @Override
    protected int getSlidingmenuTouchMode() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_webview;
    }

    /**
     * JavaScript is enabled for loaded pages, which the SuppressLint annotation acknowledges.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setContentView() {
        super.setContentView();
        mSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new AppWebClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mNext = findViewById(R.id.next);
        mPrev = findViewById(R.id.prev);
        mNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves only when there is forward history; the previous button below does the
                // same with back history.
                if (mWebView != null && mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
        mPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        // The back view is optional in the layout; when present, it returns to the home screen for
        // the current menu item.
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startHomeActivity(mSelectedItem);
                }
            });
        }
    }

    /**
     * CLEAR_TOP brings an existing home activity forward and closes the activities above it,
     * NO_ANIMATION suppresses the transition, and finish() removes this page as well.
     */
    private void startHomeActivity(MenuItem item) {
        Intent i = IntentActionHelper.getHomeActionIntent(WebViewActivity.this);
        i.putExtra("menu_item", item);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
    }

    private class AppWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            updateNavigation();
            // Shows the switcher's first child while the page loads; onPageFinished switches it to
            // the second.
            mSwitcher.setDisplayedChild(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mSwitcher.setDisplayedChild(1);
            updateNavigation();
        }
    }

    /**
     * Can run before setContentView() has found the views, in which case it returns without
     * touching them.
     */
    private void updateNavigation() {
        if (mWebView == null || mNext == null || mPrev == null) {
            return;
        }
        mPrev.setEnabled(mWebView.canGoBack());
        mNext.setEnabled(mWebView.canGoForward());
    }

    final class AppWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            boolean success = false;
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(message).setCancelable(true).show();
                result.confirm();
                success = true;
            } catch (Exception e) {
                success = false;
            }
            return success;
        }

        /* (non-Javadoc)
         * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress > 80) {
                updateNavigation();
                mSwitcher.setDisplayedChild(1);
            }
        }
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }
}
