// Stand-in for a video player library (a playback device): a plain android.widget.VideoView
// with the player's calls: start, pause and isPlaying from VideoView, showControls, a prepared
// listener, and the controls' visibility listener.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class EMVideoView extends VideoView {

    private final VideoControls videoControls;

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoControls = new VideoControls(this);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void showControls() {
        videoControls.show();
    }
}
