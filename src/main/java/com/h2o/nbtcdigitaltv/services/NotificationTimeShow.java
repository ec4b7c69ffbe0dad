/*
 * Schedules and delivers reminder notifications for TV showtimes. schedule builds the notification
 * in advance, packs it with an id into an intent for this receiver, and sets an AlarmManager alarm
 * for the show's start. When the alarm fires, onReceive takes the notification and id back out of
 * the intent and posts them. cancel rebuilds a matching broadcast PendingIntent from the program
 * id to remove the alarm.
 */
package com.h2o.nbtcdigitaltv.services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.activity.MainActivity;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;

import org.joda.time.format.DateTimeFormat;

public class NotificationTimeShow extends BroadcastReceiver {
    /**
     * Extra keys shared by schedule and onReceive; both sides must use these same names.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    public NotificationTimeShow() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager  notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // An intent without the id extra gives 0.
        int id = intent.getIntExtra(NOTIFICATION_ID,0);
        Log.d("noti","OnReceive id = " + id);
        notificationManager.notify(id,notification);
    }

    /**
     * Sets an alarm at the show's start that hands this receiver the show's reminder. The program
     * id is the alarm's request code and the notification id, so a program has one alarm.
     */
    public static void schedule(Context context, ShowtimeInfo show) {
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("showtime_id", show.getId());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(open);

        // The content text is the start time with the full weekday name, followed by the channel
        // name.
        android.app.Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(show.getName())
                .setContentText(show.formatStartDatetime(false) + " ทางช่อง " + show.getChannelName())
                .setAutoCancel(true)
                .setContentIntent(stackBuilder.getPendingIntent(show.getProgramId(), PendingIntent.FLAG_UPDATE_CURRENT))
                .build();

        Intent intent = new Intent(context, NotificationTimeShow.class);
        intent.putExtra(NOTIFICATION_ID, show.getProgramId());
        intent.putExtra(NOTIFICATION, notification);
        // The start string is read as a local wall-clock time, and toDate converts it to epoch
        // milliseconds in the device's default time zone.
        long start = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseLocalDateTime(show.getStartDatetime())
                .toDate().getTime();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at that wall-clock time even if the device is asleep. Scheduling the
        // same program again with FLAG_UPDATE_CURRENT replaces its earlier alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, start,
                PendingIntent.getBroadcast(context, show.getProgramId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Cancels the program's alarm set by schedule. */
    public static void cancel(Context context, int programId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so a fresh intent for this receiver with the same
        // request code finds the alarm made by schedule.
        alarmManager.cancel(PendingIntent.getBroadcast(context, programId,
                new Intent(context, NotificationTimeShow.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
