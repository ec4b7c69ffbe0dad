/*
 * Plays a web video page with full-screen support. The URL arrives in the "link_video" extra and
 * is read before BaseActivity.onCreate, so it is set by the time initViews loads it.
 * FullscreenChromeClient swaps the normal layout for the video layout, and a back press goes to it
 * first, then to the web history, then to the activity. The web view is paused, resumed and
 * destroyed along with the activity.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.custom.FullscreenChromeClient;
import com.h2o.nbtcdigitaltv.custom.PageWebViewClient;
import com.h2o.nbtcdigitaltv.custom.VideoEnabledWebView;

public class VideoActivity extends BaseActivity {
    private String videoUrl;

    private FullscreenChromeClient customChromeClient;
    private VideoEnabledWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("link_video");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    /**
     * Private, so it does not replace BaseActivity's bindViews: BaseActivity binds the title views
     * first, then initViews calls this one.
     */
    private void bindViews() {
        // The non-video mode layout, which will replace with video layout in full screen.
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);

        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);

        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        customChromeClient = new FullscreenChromeClient(nonVideoLayout, videoLayout,
                loadingView, webView) {
            // Progress updates are ignored.
            @Override
            public void onProgressChanged(WebView view, int newProgress) { }
        };
        webView.setWebChromeClient(customChromeClient);
        webView.setWebViewClient(new PageWebViewClient());

        webView.loadUrl(videoUrl);
    }

    @Override
    public void onBackPressed() {
        // Notify the chrome client, and handle it ourselves if it doesn't handle it
        if (!customChromeClient.handleBackPress()) {
            // If the chrome client doesn't handle the back button press, we can handle it ourselves
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Standard back button implementation
                setResult(RESULT_OK);
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers stops timers for every web view in the process, not only this one, so
        // onResume has to resume them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

}
