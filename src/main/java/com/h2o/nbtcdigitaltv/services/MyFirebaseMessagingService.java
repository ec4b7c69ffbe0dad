/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads
 * the title, description and showtime_id entries from the message data and passes them to
 * showNotification. showNotification builds an intent for MainActivity carrying the showtime id
 * and wraps it in a back stack through TaskStackBuilder. It then posts a notification with the
 * default notification sound that is dismissed when tapped.
 */
package com.h2o.nbtcdigitaltv.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.activity.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A key missing from the data map gives null, and that null is passed on to
        // showNotification unchanged.
        String title = message.getData().get("title");
        String description = message.getData().get("description");
        String showTimeId = message.getData().get("showtime_id");

        showNotification(title, description, showTimeId);

        Log.d("fcm", "title " + title + " des " + description + " showtimeId " + showTimeId);
    }


    private void showNotification(String title, String description, String showTimeId) {
        Intent intent = new Intent(this, MainActivity.class);
        // A missing or non-numeric showtime_id leaves the extra out, so the notification opens the
        // main screen alone.
        try {
            intent.putExtra("showtime_id", Integer.parseInt(showTimeId));
        } catch (NumberFormatException e) {
            // No showtime to open.
        }

        // addParentStack adds the parent activities declared for MainActivity, so pressing Back
        // from the opened screen goes through them.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);


        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT means every message reuses one PendingIntent,
        // whose extras are replaced by the newest showtime id.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        android.app.Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setContentIntent(resultPendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is fixed at 0, so each new message replaces the previous
        // notification instead of adding another.
        notificationManager.notify(0, notification);

    }
}
