/*
 * Tests the push, token-refresh and reminder paths. Pushes go to MyFirebaseMessagingService
 * through onMessageReceived with a RemoteMessage built from a data map. The notification's content
 * intent holds a stack of intents; the last one is used to build a MainActivity and see what it
 * starts. Token refresh is checked by reading the profile back through getProfile, and reminders
 * through the AlarmManager shadow and firing the scheduled PendingIntent.
 */
package com.h2o.nbtcdigitaltv;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.h2o.nbtcdigitaltv.activity.MainActivity;
import com.h2o.nbtcdigitaltv.activity.ShowDetailActivity;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.entity.UserProfile;
import com.h2o.nbtcdigitaltv.model.response.HeaderResponse;
import com.h2o.nbtcdigitaltv.services.FirebaseIDService;
import com.h2o.nbtcdigitaltv.services.MyFirebaseMessagingService;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushNotificationTest extends AppTestBase {

    /**
     * A new shadow of the system NotificationManager on each call, so it always sees the current
     * notifications.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf(context.getSystemService(NotificationManager.class));
    }

    /**
     * Reads the profile from the subscriber's first event; this throws if the reply has not been
     * delivered.
     */
    private UserProfile me() {
        TestSubscriber<HeaderResponse> reply = new TestSubscriber<>();
        ApiClient.getInstance().getProfile(context, reply);
        return reply.getOnNextEvents().get(0).getData();
    }

    @Test
    public void pushWithShowtimePostsNotificationOpeningTheShow() {
        signIn(true);
        // A push without a showtime still posts its notification, which opens the main screen alone.
        Map<String, String> data = new HashMap<>();
        data.put("title", "News");
        // A map with only a title still yields a notification. Its last intent opens MainActivity,
        // which then starts nothing further.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        Intent[] stack = shadowOf(notifications().getNotification(0).contentIntent).getSavedIntents();
        assertNull(nextStarted(Robolectric.buildActivity(MainActivity.class, stack[stack.length - 1]).setup().get()));

        // The same map is extended, and both pushes are read at notification id 0, so the second
        // takes the first one's place.
        data.put("title", "Night Report");
        data.put("description", "เริ่ม 22:00");
        // The string "9" reaches ShowDetailActivity as the int extra 9 through MainActivity, which
        // starts it from the notification's intent.
        data.put("showtime_id", "9");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        Notification posted = notifications().getNotification(0);
        assertEquals("Night Report", shadowOf(posted).getContentTitle());
        assertEquals("เริ่ม 22:00", shadowOf(posted).getContentText());
        stack = shadowOf(posted.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Intent detail = nextStarted(main);
        assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra("showtime_id", -1));
    }

    @Test
    public void tokenRefreshSendsTheStoredProfileToTheServer() {
        String user = signIn(true);
        // The server's profile changes after the stored token was issued.
        ApiClient.getInstance().updateProfile(context, "Other", "Name", "", "other@mail.example", "2001-02-03",
                "female", null);
        assertEquals("Other", me().getFirstName());

        // After onTokenRefresh, the server profile again shows signIn's first and last name,
        // gender, birth date and email.
        Robolectric.setupService(FirebaseIDService.class).onTokenRefresh();
        UserProfile me = me();
        assertEquals("Somchai Jaidee male 1990-05-17 " + user + "@mail.example", me.getFirstName() + " "
                + me.getLastName() + " " + me.getGender() + " " + me.getBirthdateIso() + " " + me.getEmail());
    }

    @Test
    public void followingAShowSetsItsReminderAndUnfollowingCancelsIt() throws Exception {
        signIn(true);
        // Showtime 28: "Travel by Bike" (program 403) on Sport Arena, the day after tomorrow 15:00-16:00.
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class,
                new Intent(context, ShowDetailActivity.class).putExtra("showtime_id", 28)).setup().get();
        // The follow click schedules a reminder at the show's start: two days from today at 15:00
        // local time, in epoch milliseconds.
        detail.findViewById(R.id.group_follow).performClick();

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(new LocalDate().plusDays(2).toLocalDateTime(new LocalTime(15, 0)).toDate().getTime(),
                alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent and idling posts the reminder under id 403, the
        // program's id. Its text ends with the start time and channel.
        alarm.operation.send();
        idle();
        Notification posted = notifications().getNotification(403);
        assertEquals("Travel by Bike", shadowOf(posted).getContentTitle());
        assertTrue(shadowOf(posted).getContentText().toString().endsWith(" เวลา 15:00 ทางช่อง Sport Arena"));
        Intent[] stack = shadowOf(posted.contentIntent).getSavedIntents();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, stack[stack.length - 1]).setup().get();
        assertEquals(28, nextStarted(main).getIntExtra("showtime_id", -1));

        // A second click unfollows, and the alarm is cancelled.
        detail.findViewById(R.id.group_follow).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
