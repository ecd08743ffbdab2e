/*
 * Static helpers: two builders of a plain-text ACTION_SEND share intent, one of which wraps it in
 * a chooser, and a WebView setup method.
 */
package com.galvimex.utils;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Utils {

    /**
     * Plain-text share intent.
     */
    public static Intent getShareIntent(String text, String subject) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    /**
     * The share intent wrapped in a chooser with the given title.
     */
    public static Intent getShareIntent(String text, String subject, String chooserTitle) {
        return Intent.createChooser(getShareIntent(text, subject), chooserTitle);
    }

    /**
     * Sets JavaScript on or off and replaces any existing WebViewClient with one that keeps the
     * default onPageFinished behaviour. That client then forwards the event to the listener, which
     * may be null.
     */
    public static void initWebView(WebView webView, boolean javaScriptEnabled, final OnPageFinishedInterface pageFinished) {
        webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageFinished != null) {
                    pageFinished.onPageFinished(view, url);
                }
            }
        });
    }
}
