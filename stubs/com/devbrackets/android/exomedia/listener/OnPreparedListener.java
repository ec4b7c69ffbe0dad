// Stand-in for a video player library: told when an EMVideoView's video is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    void onPrepared();
}
