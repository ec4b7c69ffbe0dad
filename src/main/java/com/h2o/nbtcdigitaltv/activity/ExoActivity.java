/*
 * Plays a single video whose address arrives in the "link_video" intent extra, starting playback
 * as soon as the player reports it is prepared. onStop pauses and records whether the video was
 * playing, and onStart resumes only in that case.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.h2o.nbtcdigitaltv.R;

public class ExoActivity extends BaseActivity implements OnPreparedListener {
    protected String videoLink;
    protected EMVideoView videoView;
    /**
     * onStop sets this only when the video was playing, and onStart clears it when it restarts
     * playback.
     */
    protected boolean resumePlayback = false;

    @Override
    public void onPrepared() {
        videoView.start();
    }

    @Override
    protected void initViews() {
        videoView = (EMVideoView) findViewById(R.id.video_view);
        videoView.setOnPreparedListener(this);
        if (!TextUtils.isEmpty(videoLink)) {
            videoView.setVideoURI(Uri.parse(videoLink));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.exo_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without the extra, videoLink stays null and initViews leaves the player without a
        // source.
        if (getIntent() != null) {
            videoLink = getIntent().getStringExtra("link_video");
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (resumePlayback) {
            resumePlayback = false;
            videoView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (videoView.isPlaying()) {
            resumePlayback = true;
            videoView.pause();
        }
    }
}
