// Stand-in for a video player library: told when an EMVideoView's playback controls are
// shown or hidden.
package com.devbrackets.android.exomedia.listener;

public interface VideoControlsVisibilityListener {

    void onControlsShown();

    void onControlsHidden();
}
