/*
 * Builds and shows the notification for an alarm set by
 * PDPushServicePlugin.onPushaddLocalNotification, from the id, title and content extras that
 * method puts in the intent. It then calls PDPushServicePlugin.forget so the fired request code
 * leaves the stored set.
 */
package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows a local notification scheduled by PDPushServicePlugin when its alarm goes off.
 */
public class PDLocalNotificationReceiver extends BroadcastReceiver {

    /**
     * These keys are package-private so PDPushServicePlugin can write the extras that this
     * receiver reads.
     */
    static final String EXTRA_ID = "pd_notification_id";
    static final String EXTRA_TITLE = "pd_notification_title";
    static final String EXTRA_CONTENT = "pd_notification_content";
    private static final String CHANNEL_ID = "pd_local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id is the alarm's request code and doubles as the notification id, so the clear-all
        // path and forget agree on it; a missing extra gives 0.
        int id = intent.getIntExtra(EXTRA_ID, 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not make a new channel, so
            // running this on every alarm is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        // Runs after notify so the stored set only holds codes whose alarms have not fired yet.
        PDPushServicePlugin.forget(context, id);
    }
}
