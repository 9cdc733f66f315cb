/*
 * Shows download-progress and update-failure notifications for a package, all under one fixed id,
 * so each post replaces the one before it. showDownloadProgress turns byte counts into a 0–100
 * percentage and passes it to showProgressNotification. On Jelly Bean and later that method uses
 * the platform progress bar; on older systems it calls showLegacyProgress, which writes the
 * percentage into the text. showUpdateResult clears the shared notification on success, or posts
 * an ongoing failure notice.
 */
package com.lanbevan.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.lanbevan.utils.DebugFlag;

/**
 * 显示对应的notification，进度的进度显示特殊处理
 * 
 *
 */
public class NotificationHelper {

    /**
     * Used by progress, failure and cancel alike, so they all act on one notification slot.
     */
    private static final int NOTIFICATION_ID = 428344597;

    /**
     * 显示一条普通的notification
     * 
     * @param context
     * @param title
     * @param content
     * @param clickIntent
     */
    private static void showNotification(Context context, String title,
                                         String content, PendingIntent clickIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationBuilder builder = new NotificationBuilder(context);
        // Marked ongoing, so the failure notice cannot be swiped away. It goes away only through
        // cancelNotification or a later post under the same id.
        builder.setWhen(System.currentTimeMillis()) // 当前时间
                .setOngoing(true).setSmallIcon(context.getApplicationInfo().icon);

        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }
        builder.setContentIntent(clickIntent);

        // Cancelling first means the failure notice is posted fresh instead of updating the
        // progress notification in place.
        manager.cancel(NOTIFICATION_ID);
        Notification notification = builder.build();
        if (notification != null) {
            manager.notify(NOTIFICATION_ID, notification);
        } else {
        	if(DebugFlag.isEnabled()){
        		
        	}
        }
    }

    /**
     * 显示带进度的notification，低版本系统另行处理
     * 
     * @param context
     * @param title
     * @param content
     * @param clickIntent
     */
    static void showProgressNotification(Context context, String title, String content, PendingIntent clickIntent,
                                                 int progress, int max, boolean indeterminate) {
        // Below API 16, the legacy path shows the percentage as text instead of a progress bar.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            showLegacyProgress(context, title, content, clickIntent, progress, max, indeterminate);
        } else {
        	
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationBuilder builder = new NotificationBuilder(context);
            builder.setWhen(System.currentTimeMillis()) // 当前时间
                    .setOngoing(false)
                    .setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true).setOnlyAlertOnce(true);

            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            if (!TextUtils.isEmpty(content)) {
                builder.setContentText(content);
            }
            // setProgress takes max first, then progress.
            builder.setProgress(max, progress, indeterminate);
            builder.setContentIntent(clickIntent);
            Notification notification = builder.build();
            if (notification != null) {
                manager.notify(NOTIFICATION_ID, notification);
            } else {
            	if(DebugFlag.isEnabled()){
            	}
            }
        }
    }

    /**
     * 某些较低版本的notification显示的是进度的话，特殊处理
     * 
     * @param context
     * @param title
     * @param content
     * @param clickIntent
     * @param progress
     * @param max
     * @param indeterminate
     */
    private static void showLegacyProgress(Context context, String title, String content, PendingIntent clickIntent,
                                           int progress, int max, boolean indeterminate) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationBuilder builder = new NotificationBuilder(context);

        // Unlike the other two paths, this one sets no timestamp with setWhen.
        builder.setOngoing(false)
                .setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true).setOnlyAlertOnce(true);

        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            // The percentage is added only when the bar is determinate and max is positive, which
            // also prevents division by zero. Example: 2 of 3 gives 66.67, which is formatted as
            // "67%". Empty content gets no percentage even when the bar is determinate.
            if (!indeterminate && max > 0) {
                float percentage = (((float) progress / (float) max) * 100);
                content += " " + String.format("%.0f%%", percentage);
            }
            builder.setContentText(content);
        }
        builder.setContentIntent(clickIntent);

        Notification notification = builder.build();
        if (notification != null) {
            manager.notify(NOTIFICATION_ID, notification);
        } else {
        	if(DebugFlag.isEnabled()){
        	}
        }
    }

    private static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    /**
     * 显示更新结果
     * 
     * @param context
     * @param success
     */
    public static void showUpdateResult(Context context, String packageName, boolean success) {
        try {
            // Success only removes the notification. Failure posts the package name as the title
            // (empty if missing) and "更新失败" as the text, with no click intent.
            if (success) {
                cancelNotification(context);
            } else {
                // 显示失败的通知
                String title = TextUtils.isEmpty(packageName) ? "" : packageName;
                String content = "更新失败";
                showNotification(context, title, content, null);
            }
        } catch (Throwable thr) {
            if (DebugFlag.isEnabled()) {
            }
        }
    }

    /**
     * 显示下载进度
     * 
     * @param context
     * @param packageName
     * @param currentProgress
     * @param total
     */
    public static void showDownloadProgress(Context context, String packageName, long currentProgress, long total) {
        try {
            // A null packageName shows up as "null" in the title, while the content uses an empty
            // string in its place.
            String title = packageName + "正在更新";
            String content = String.format("正在下载%s", TextUtils.isEmpty(packageName) ? "" : packageName);

            // Clicking broadcasts an action with no extras. The request code comes from the
            // current time cast to int, so posts made at different moments get separate
            // PendingIntents.
            Intent clickIntent = new Intent(
                    "com.qihoo.update.action_NULL");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    (int) System.currentTimeMillis(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Example: 5,000,000 of 20,000,000 bytes gives 25.0, shown as 25 of 100. A total of
            // zero, or no bytes received yet, shows an indeterminate bar instead.
            if (total > 0 && currentProgress > 0) {
                float progress = ((float) currentProgress) * 100 / (float) total;
                showProgressNotification(context, title, content, pendingIntent, (int) progress, 100, false);
            } else {
                showProgressNotification(context, title, content, pendingIntent, 0, 100, true);
            }
        } catch (Throwable thr) {
            if (DebugFlag.isEnabled()) {
            }
        }
    }
}
