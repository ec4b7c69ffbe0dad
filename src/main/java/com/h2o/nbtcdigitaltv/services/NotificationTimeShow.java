package com.h2o.nbtcdigitaltv.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Posts a Notification that was built earlier and delivered in the intent. Senders must put it
 * under NOTIFICATION and the id under NOTIFICATION_ID.
 */
public class NotificationTimeShow extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    public NotificationTimeShow() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager  notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // A missing id defaults to 0, so all notifications sent without one replace each other.
        int id = intent.getIntExtra(NOTIFICATION_ID,0);
        Log.d("noti","OnReceive id = " + id);
        notificationManager.notify(id,notification);
    }
}
