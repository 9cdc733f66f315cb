/*
 * Wraps Notification.Builder so calls can be chained; each setter forwards to the platform builder
 * and returns this wrapper. On API 26 and later, the constructor first registers a low-importance
 * channel and binds the builder to it. Below 26 it uses the channel-less constructor.
 */
package com.lanbevan.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Chainable notification builder for the update notices, on their own channel from Android 8.
 */
public class NotificationBuilder {
    /**
     * Package-visible so code elsewhere in the package can refer to the same channel; from Android
     * 8 a notification must name a registered channel to be shown.
     */
    static final String CHANNEL_ID = "lanbevan_update";
    private final Notification.Builder builder;

    public NotificationBuilder(Context context) {
        // Constructing several builders is fine, because creating a channel whose id already
        // exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Update", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
    }

    public NotificationBuilder setWhen(long when) {
        builder.setWhen(when);
        return this;
    }

    public NotificationBuilder setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    public NotificationBuilder setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    public NotificationBuilder setContentTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationBuilder setContentText(String text) {
        builder.setContentText(text);
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public NotificationBuilder setOnlyAlertOnce(boolean onlyAlertOnce) {
        builder.setOnlyAlertOnce(onlyAlertOnce);
        return this;
    }

    /**
     * The values go straight to the platform: with indeterminate set, max and progress are
     * ignored, and max 0 with progress 0 removes the bar.
     */
    public NotificationBuilder setProgress(int max, int progress, boolean indeterminate) {
        builder.setProgress(max, progress, indeterminate);
        return this;
    }

    /**
     * Builds from the current settings; the wrapper keeps its builder, so further setters and
     * another build are possible.
     */
    public Notification build() {
        return builder.build();
    }
}
