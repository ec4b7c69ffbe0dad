/*
 * Swaps a web page's full-screen video view in and out of the layouts given to the constructor.
 * fullscreen, customView and customViewCallback form one state: all three are set in
 * onShowCustomView and cleared in onHideCustomView, which handleBackPress also calls. The listener
 * hears each change only after the layouts have been switched.
 */
package com.h2o.nbtcdigitaltv.custom;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Plays a page's video full screen: the video's custom view replaces nonVideoLayout inside
 * videoLayout until the page or handleBackPress leaves full screen. loadingView, when given, is
 * shown while a video loads. The web view is the one this client is set on; nothing more is
 * kept of it.
 */
public class FullscreenChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onToggledFullscreen(boolean fullscreen);
    }

    private View nonVideoLayout;
    private ViewGroup videoLayout;
    private View loadingView;

    private boolean fullscreen;
    private View customView;
    private CustomViewCallback customViewCallback;
    private FullscreenListener listener;

    public FullscreenChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
                                  VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view at a time; a second one is refused.
        if (fullscreen) {
            // The refused view is never added; its callback is told at once that it is hidden.
            callback.onCustomViewHidden();
            return;
        }

        fullscreen = true;
        customView = view;
        customViewCallback = callback;

        // INVISIBLE rather than GONE keeps the page's space in the layout while the video covers
        // it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);

        if (listener != null) {
            listener.onToggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (!fullscreen) {
            return;
        }

        // Cleared before the callback, which may call back into this method.
        fullscreen = false;
        CustomViewCallback callback = customViewCallback;
        customViewCallback = null;

        videoLayout.setVisibility(View.INVISIBLE);
        // Removing the view empties videoLayout, so the next full-screen view is the only child.
        videoLayout.removeView(customView);
        customView = null;
        nonVideoLayout.setVisibility(View.VISIBLE);

        if (callback != null) {
            callback.onCustomViewHidden();
        }

        if (listener != null) {
            listener.onToggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            // The same view is made visible and returned on every call; without one,
            // WebChromeClient's default applies.
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    /**
     * Leaves full screen and returns true while a video is full screen; otherwise returns false so
     * the caller handles the back press.
     */
    public boolean handleBackPress() {
        // Going through onHideCustomView restores both layouts, tells the page and the listener,
        // and consumes the back press.
        if (fullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
