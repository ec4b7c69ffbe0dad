/*
 * Plays video full screen and, while it plays, asks the user to rate shows from a queue passed in
 * the "list_show_q" intent extra. onCreate enters full screen, attaches the two visibility
 * listeners and starts scheduleShows, a task that wakes every minute and looks only at the first
 * queued show. Revealing the system bars shows the player controls, and hiding the controls
 * re-enters full screen, so the two listeners hand off to each other. onDestroy clears pending
 * ticks and restores the system UI.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.api.DialogHelper;
import com.h2o.nbtcdigitaltv.listener.RatingListener;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;
import com.h2o.nbtcdigitaltv.model.response.MessageResponse;

import rx.Observer;

import java.util.List;

import org.joda.time.LocalDateTime;

public class ExoFullScreenActivity extends ExoActivity {

    private SystemUiVisibilityListener uiVisibilityListener;

    /**
     * These are the shows to prompt for, in list order; the scheduled task removes the head once
     * it has been prompted for or has ended.
     */
    private List<ShowtimeInfo> scheduledShows;
    private Handler handler;

    /**
     * The loading dialog is closed by onCompleted or onError; onNext only shows the success toast.
     */
    private void rateProgram(int programId, int stars) {
        final MaterialDialog dialog = createLoadingDialog();
        ApiClient.getInstance().submitRating(this, programId, stars, new Observer<MessageResponse>() {
            @Override
            public void onNext(MessageResponse response) {
                Toast.makeText(ExoFullScreenActivity.this, getResources().getString(R.string.rate_program_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }
        });
    }

    @TargetApi(14)
    private void setFullScreen(boolean fullScreen) {
        View decorView = getWindow().getDecorView();

        if (decorView != null) {
            // Passing 0 clears every flag set earlier, and the listener is attached again on each
            // call.
            decorView.setSystemUiVisibility(fullScreen ? fullScreenFlags() : 0);
            decorView.setOnSystemUiVisibilityChangeListener(uiVisibilityListener);
        }
    }

    private void scheduleShows() {
        // The first check runs one minute after onCreate, not at once.
        handler = new Handler();
        final Runnable scheduleTask = new Runnable() {
            @Override
            public void run() {
                ShowtimeInfo show = null;
                if (scheduledShows != null && scheduledShows.size() > 0) {
                    show = scheduledShows.get(0);
                }
                if (show != null) {
                    LocalDateTime now = new LocalDateTime();
                    long nowMillis = now.toDate().getTime();
                    org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                    // Both times are parsed as local date-times in the pattern above and compared
                    // in milliseconds with the device's current local time.
                    LocalDateTime from = formatter.parseLocalDateTime(show.getStartDatetime());
                    LocalDateTime to = formatter.parseLocalDateTime(show.getEndDatetime());
                    long startMillis = from.toDate().getTime();
                    long endMillis = to.toDate().getTime();
                    // Ask for a rating once the first queued show is past its midpoint but not yet over
                    if (nowMillis < endMillis) {
                        // Integer midpoint. With startMillis 600 and endMillis 660 the prompt fires
                        // for nowMillis 630 through 659. With endMillis 665, the midpoint is
                        // (65 / 2) + 600 = 632.
                        if (nowMillis >= (endMillis - startMillis) / 2 + startMillis) {
                            new DialogHelper(ExoFullScreenActivity.this).showRatingDialog(new Showtime(show), new RatingListener() {
                                @Override
                                public void onRated(int programId, int stars) {
                                    rateProgram(programId, stars);
                                }
                            });
                            // The show is removed right after the prompt so it is not asked about
                            // again on the next tick.
                            scheduledShows.remove(0);
                        }
                    } else {
                        // An ended show is dropped unasked, so the next one can be prompted for.
                        scheduledShows.remove(0);
                    }
                    // The task posts itself again only when a show was examined, so it stops for
                    // good once the queue is empty or missing; each tick handles at most one show,
                    // so several ended shows are dropped one per minute.
                    handler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
                }
            }
        };
        handler.postDelayed(scheduleTask, DateUtils.MINUTE_IN_MILLIS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Without the extra the queue stays null, and the scheduled task finds no show and
            // never posts itself again.
            scheduledShows = (List<ShowtimeInfo>) getIntent().getSerializableExtra("list_show_q");
        }
        uiVisibilityListener = new SystemUiVisibilityListener();

        enterFullScreen();

        if (videoView.getVideoControls() != null) {
            videoView.getVideoControls().setVisibilityListener(new ControlsVisibilityListener());
        }
        scheduleShows();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, so no rating tick runs after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        exitFullScreen();
    }

    private void enterFullScreen() {
        setFullScreen(true);
    }

    private void exitFullScreen() {
        setFullScreen(false);
    }

    @TargetApi(14)
    private int fullScreenFlags() {
        // Jelly Bean and later also hide the status bar and lay the content out behind the bars;
        // older versions only dim the bars and hide navigation.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ?
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                : View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    @TargetApi(11)
    private class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // A cleared FULLSCREEN bit means the bars are visible again, so the controls are shown
            // along with them.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                videoView.showControls();
            }
        }
    }

    private class ControlsVisibilityListener implements VideoControlsVisibilityListener {

        @Override
        public void onControlsShown() {
        }

        /**
         * Hiding the controls hides the system bars again.
         */
        @Override
        public void onControlsHidden() {
            enterFullScreen();
        }
    }
}
