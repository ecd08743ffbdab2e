package com.galvimex.utils;

import android.webkit.WebView;

/**
 * Told when a web view set up by Utils.initWebView has finished loading a page.
 */
public interface OnPageFinishedInterface {
    public void onPageFinished(WebView view, String url);
}
