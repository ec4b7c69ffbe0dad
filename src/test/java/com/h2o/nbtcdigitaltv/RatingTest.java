/*
 * Tests the rating prompts of ExoFullScreenActivity. play starts the player with a queue of
 * showtimes built by show. at fixes the Joda clock at a time of TODAY or of a given day, then runs
 * the main looper for the given seconds, so the player's periodic checks see that time. The @After
 * method returns the clock to the system time. Prompts are found by title through shown, answered
 * through rate or the negative button, and checked against the server rating and the stored
 * must-rate list.
 */
package com.h2o.nbtcdigitaltv;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.h2o.nbtcdigitaltv.activity.ExoFullScreenActivity;
import com.h2o.nbtcdigitaltv.activity.MainActivity;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;
import com.h2o.nbtcdigitaltv.model.response.ItemResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RatingTest extends ScreenSteps {

    @After
    public void realClock() {
        // A fixed clock left in place would carry into every later test.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Captured once when the class loads, so every show and every at call uses the same date.
     */
    private static final LocalDate TODAY = new LocalDate();

    /** A show of today; one whose end is before its start ends the next day. */
    private static ShowtimeInfo show(int id, String name, String start, String end) {
        // Zero-padded "HH:mm" strings compare like times. For start "23:30" and end "00:30", the
        // end is smaller, so end_datetime falls on TODAY plus one. %3$s and %4$s reuse start and
        // end in the datetime fields.
        LocalDate endDay = end.compareTo(start) < 0 ? TODAY.plusDays(1) : TODAY;
        return new Gson().fromJson(String.format("{\"id\":%d,\"name\":\"%s\",\"start_time\":\"%s:00\",\"end_time\":"
                + "\"%s:00\",\"start_datetime\":\"%s %3$s:00\",\"end_datetime\":\"%s %4$s:00\"}",
                id, name, start, end, TODAY, endDay), ShowtimeInfo.class);
    }

    /**
     * Returns the controller so a test can take the player through pause, stop and destroy.
     */
    private ActivityController<ExoFullScreenActivity> play(ShowtimeInfo... queue) {
        return Robolectric.buildActivity(ExoFullScreenActivity.class, new Intent(context, ExoFullScreenActivity.class)
                .putExtra("list_show_q", new ArrayList<>(Arrays.asList(queue)))).setup();
    }

    /** The player's clock reads the time of today; then the seconds pass on the main looper. */
    private static void at(String time, int seconds) {
        at(TODAY, time, seconds);
    }

    private static void at(LocalDate day, String time, int seconds) {
        // LocalTime.parse takes "10:31" or "10:30:59.999". The instant uses the default time zone,
        // and the looper then advances the given seconds with the clock held fixed.
        DateTimeUtils.setCurrentMillisFixed(day.toLocalDateTime(LocalTime.parse(time)).toDateTime().getMillis());
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static String content(MaterialDialog dialog) {
        return ((TextView) dialog.getCustomView().findViewById(R.id.content)).getText().toString();
    }

    /**
     * idle lets the rating request and its toast finish before the caller checks them.
     */
    private static void rate(MaterialDialog dialog, int stars) {
        ((RatingBar) dialog.getCustomView().findViewById(R.id.ratingBar)).setRating(stars);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the rating back from the server's showtime.
     */
    private int serverRating(int showtimeId) {
        ItemResponse r = call(o -> ApiClient.getInstance().getShowtime(context, showtimeId, o));
        return r.getData().getRating();
    }

    @Test
    public void promptsOncePerMinuteFromTheMidpointUntilTheEnd() {
        signIn(true);
        play(show(1, "A", "10:00", "11:02"), show(2, "B", "10:20", "10:32"));
        // Show A runs 10:00 to 11:02, so its midpoint is 10:31. A minute of checks at 10:30:59.999
        // shows nothing, and 59 seconds at 10:31 still nothing. One more second completes the
        // minute and the prompt for A appears.
        at("10:30:59.999", 60);
        assertNull(shown("A"));
        at("10:31", 59);
        assertNull(shown("A"));
        at("10:31", 1);
        assertEquals("โปรดให้คะแนนรายการ A", content(shown("A")));
        // Show B, 10:20 to 10:32, gets no prompt at its end time.
        at("10:32", 60);
        assertNull(shown("B"));
    }

    @Test
    public void endedShowsLeaveTheQueueAndAShowPastMidnightStaysUntilItsEnd() {
        signIn(true);
        play(show(1, "A", "10:00", "10:30"), show(2, "B", "10:00", "11:00"));
        // A ended at 10:30, so at 10:45 it gets no prompt. The next minute B, past its 10:30
        // midpoint, is prompted.
        at("10:45", 60);
        assertNull(shown("A"));
        at("10:46", 60);
        assertEquals("โปรดให้คะแนนรายการ B", content(shown("B")));

        // Late runs 23:30 to 00:30 of the next day, so its midpoint is 00:00. At 23:45 there is no
        // prompt; at 00:05 the next day, still before its end, it is prompted.
        play(show(3, "Late", "23:30", "00:30"));
        at("23:45", 60);
        assertNull(shown("Late"));
        at(TODAY.plusDays(1), "00:05", 60);
        assertEquals("โปรดให้คะแนนรายการ Late", content(shown("Late")));
    }

    @Test
    public void leavingThePlayerStopsItsChecks() {
        signIn(true);
        // The player is destroyed before any time passes, so a time past the midpoint brings no
        // prompt.
        play(show(1, "A", "10:00", "11:00")).pause().stop().destroy();
        at("10:45", 60);
        assertNull(shown("A"));
    }

    @Test
    public void ratingReachesServerAndRateLaterAsksAgainOnMain() {
        String user = signIn(true);
        play(show(33, "Midnight Movie", "10:00", "11:00"), show(36, "Classic Cinema", "10:00", "11:00"));
        at("10:45", 60);
        // Four stars confirmed in the prompt become the server's rating for showtime 33.
        rate(shown("Midnight Movie"), 4);
        assertEquals(str(R.string.rate_program_success), toast());
        assertEquals(4, serverRating(33));

        at("10:46", 60);
        // The negative button stores showtime 36 in this user's must-rate list and sends no
        // rating, so the server still reports 0.
        shown("Classic Cinema").getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(36, AppPreferences.getMustRateList(context, user).get(0).getId());
        assertEquals(0, serverRating(36));

        // A new MainActivity shows the pending prompt. Rating 2 there reaches the server and
        // empties the list.
        Robolectric.buildActivity(MainActivity.class).setup();
        MaterialDialog later = shown("Classic Cinema");
        assertEquals(context.getString(R.string.rate_program_content, "Classic Cinema"), content(later));
        rate(later, 2);
        assertEquals(str(R.string.rate_program_success), toast());
        assertEquals(2, serverRating(36));
        assertTrue(AppPreferences.getMustRateList(context, user).isEmpty());
    }
}
