/*
 * Turns the broadcasts fired by LocalNotificationManager's alarms into status-bar notifications.
 * onReceive reads the title, content and sound extras, stored under the keys
 * LocalNotificationManager defines, and passes them to showNotification. showNotification builds a notification that
 * opens MainActivity when tapped. Every notification is posted under the same id, so a new one
 * replaces whatever is showing.
 */
package com.belberio.fbhx2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    public static int PushCount = 1;
    /**
     * Fixed notification id, also used by LocalNotificationManager.removeAllNotifications to
     * cancel; at most one of these notifications is visible at a time.
     */
    public static int NOTIFICATION_FLAG = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("jwqy","AlarmReceiverAlarmReceiverAlarmReceiverAlarmReceiver");
        String pushTitle = intent.getStringExtra(LocalNotificationManager.PushTitle);
        String pushContent = intent.getStringExtra(LocalNotificationManager.PushContent);
        String pushSound = intent.getStringExtra(LocalNotificationManager.PushSound);
        showNotification(context,pushTitle,pushContent,pushSound);
    }

    private void showNotification(Context context, String title, String content, String sound) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launchIntent = new Intent(context, MainActivity.class);
        // Request code 0: tapping any notification launches MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setTicker(content);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(contentIntent);
        builder.setNumber(PushCount);
        Notification notification = builder.build();
        // Auto-cancel removes the notification once tapped; vibration always uses the system
        // default.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        if (sound.isEmpty()) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        else{
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + sound);
        }
        if(manager != null){
            manager.notify(NOTIFICATION_FLAG, notification);
        }
    }
}
