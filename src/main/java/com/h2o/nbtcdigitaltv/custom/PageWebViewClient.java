/*
 * Returns false for every URL, so the web view follows each link and redirect itself and never
 * hands it to another application.
 */
package com.h2o.nbtcdigitaltv.custom;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links and redirects inside the web view instead of handing them to a browser.
 */
public class PageWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // false lets the web view load the URL itself.
        return false;
    }
}
