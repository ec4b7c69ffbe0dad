/*
 * A WebView subclass with no behaviour of its own. It repeats the three WebView constructors so
 * that layouts can inflate it and code can build it directly.
 */
package com.h2o.nbtcdigitaltv.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view the video layouts declare; FullscreenChromeClient takes its videos full screen.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
