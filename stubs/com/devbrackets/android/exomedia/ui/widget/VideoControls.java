// Stand-in for a video player library: the playback controls of an EMVideoView. Shown
// controls hide again after a few seconds; the visibility listener hears both.
package com.devbrackets.android.exomedia.ui.widget;

import android.view.View;

import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;

public class VideoControls {

    private static final long HIDE_DELAY_MS = 3000;

    private final View owner;
    private VideoControlsVisibilityListener visibilityListener;
    private boolean visible;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    VideoControls(View owner) {
        this.owner = owner;
    }

    public void setVisibilityListener(VideoControlsVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    void show() {
        owner.removeCallbacks(hideRunnable);
        if (!visible) {
            visible = true;
            if (visibilityListener != null) {
                visibilityListener.onControlsShown();
            }
        }
        owner.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    void hide() {
        owner.removeCallbacks(hideRunnable);
        if (visible) {
            visible = false;
            if (visibilityListener != null) {
                visibilityListener.onControlsHidden();
            }
        }
    }
}
