/*
 * Posts a ready-built Notification taken from the incoming intent through the system
 * NotificationManager. The intent must carry the notification under NOTIFICATION and should carry
 * an int under NOTIFICATION_ID.
 */
package de.selrelix.wespin.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification carried by the received intent.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String TAG = NotificationReceiver.class.getName();
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // A missing id falls back to 0, so every such notification shares id 0 and replaces the
        // previous one.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        // Posting again with an id already in use updates that notification instead of adding a
        // new one.
        notificationManager.notify(id, notification);
    }
}
