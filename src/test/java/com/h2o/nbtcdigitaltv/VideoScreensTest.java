/*
 * Checks the two video screens. The web player must load the given link, enter fullscreen when its
 * WebChromeClient shows a custom view, and on back leave fullscreen first and finish with
 * RESULT_OK only on the second back. The VideoView player must not start until its prepared
 * listener fires and must pause when the activity pauses and stops.
 */
package com.h2o.nbtcdigitaltv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.h2o.nbtcdigitaltv.activity.ExoActivity;
import com.h2o.nbtcdigitaltv.activity.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoScreensTest extends AppTestBase {

    private Intent play(Class<?> screen, String path) {
        // Links live on the same host as the API, with the path swapped in for "/v2/".
        return new Intent(context, screen).putExtra("link_video", baseUrl().replace("/v2/", path));
    }

    @Test
    public void webPlayerLoadsTheLinkAndBackLeavesFullscreenBeforeClosing() {
        Intent intent = play(VideoActivity.class, "/live/2.html");
        Activity screen = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        assertEquals(intent.getStringExtra("link_video"), shadowOf(web).getLastLoadedUrl());

        View page = screen.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = screen.findViewById(R.id.videoLayout);
        View video = new View(screen);
        boolean[] hidden = {false};
        // Simulates the page going fullscreen; the callback records that the player asked the page
        // to hide its custom view.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertSame(video, videoLayout.getChildAt(0));

        // The first back only leaves fullscreen: the callback runs, the page shows again, the
        // video layout empties and the screen stays.
        screen.onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(0, videoLayout.getChildCount());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void exoPlayerPlaysTheGivenStreamOncePreparedAndPausesWhenLeft() {
        Intent intent = play(ExoActivity.class, "/live/1.m3u8");
        // The controller is kept so the test can drive pause and stop later.
        ActivityController<ExoActivity> controller = Robolectric.buildActivity(ExoActivity.class, intent).setup();
        ShadowVideoView player = shadowOf((VideoView) controller.get().findViewById(R.id.video_view));
        assertEquals(intent.getStringExtra("link_video"), player.getVideoURIString());
        // The stream is set but not started before it is prepared.
        assertNotEquals(ShadowVideoView.START, player.getCurrentVideoState());

        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Leaving the screen pauses playback.
        controller.pause().stop();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
    }
}
