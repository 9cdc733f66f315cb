/*
 * Posts push notifications and reports push events for the host app. showNotification turns a
 * message, an optional URL and extras into a launch Intent, then posts it at once through
 * showNewNotification, or hands it to a background task when a picture path is present. The
 * Intent-taking showNotification posts through buildNotification instead. Both posting methods are
 * static synchronized, so they share the class lock while they use notificationCounter as the
 * notification id, and each cancels older ids so only a bounded number stay shown. Token refresh,
 * permission checks, settings navigation and reporting read the BeldelinUser preferences or the
 * configuration, and all but reportMsg run their network work on separate threads.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BeldelinNoticeUtil {
    /**
     * Shared by every caller; setOnMessageRecived replaces it, so only the last registered
     * callback is kept.
     */
    public static PushCallback callback;

    /**
     * Next notification id, also used as the request code in showNewNotification. It is read and
     * increased only inside the two static synchronized posting methods, which lock the same class
     * object.
     */
    private static int notificationCounter = 0;
    private static boolean initialized = false;

    /**
     * Package-private; showNewNotification uses it as the large icon when it is non-null, and
     * otherwise posts without one.
     */
    static Bitmap bigIcon = null;

    /**
     * Returns without posting when the message is empty or the context is null. With an empty url
     * a tap opens the app's launcher intent; otherwise it opens the URL with ACTION_VIEW, so an
     * https link goes to whatever app handles it. Only the ext, batchId and appEvent extras are
     * copied onto the intent, each only when present.
     */
    public static void showNotification(Context context, String message,
                                        String url, String title, Bundle extData) {
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        Intent intent = null;
        if (TextUtils.isEmpty(url)) {
            intent = BeldelinUtil.getLauncherIntent(context);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // If the target activity already runs in the task, the activities above it are closed
        // rather than a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        System.out.println("push_dfp_show:" + extData);

        if (extData != null && extData.containsKey("ext")) {
            intent.putExtra("ext", extData.getString("ext"));
        }

        if (extData != null && extData.containsKey("batchId")) {
            intent.putExtra("batchId", extData.getString("batchId"));
        }

        if (extData != null && extData.containsKey("appEvent")) {
            intent.putExtra("appEvent", extData.getString("appEvent"));
        }

        // A null bundle, a missing key and an empty attachPath all take the plain path, which
        // posts synchronously on the calling thread.
        if (extData == null || !extData.containsKey("attachPath") || TextUtils.isEmpty(extData.getString("attachPath"))) {
            BeldelinNoticeUtil.showNewNotification(context, message, intent, title);

        } else {
            String pic = extData.getString("attachPath");

            System.out.println("dfp_pic_url:" + pic);

            // The picture is loaded off the main thread before the notification is shown.
            new Thread(new PictureNotificationTask(pic, context, message, intent, title)).start();
        }
    }

    /**
     * Posts through buildNotification with request code 0. All taps built here therefore share one
     * PendingIntent slot per matching intent, and FLAG_UPDATE_CURRENT replaces the older extras
     * with the newest.
     */
    public static synchronized void showNotification(Context context, String message,
                                        Intent intent, String title) {
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }

        PendingIntent messageIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The same channel as showNewNotification; channels exist only from Android O.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("klpush." + context.getPackageName(),
                    "beldelin push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification note = buildNotification(context, message, title,
                messageIntent);
        // A failing notify is logged and swallowed, but the id is still used up because the
        // post-increment runs before notify is invoked. A null notification leaves the counter
        // unchanged.
        if (note != null) {
            try {
                notificationManager.notify(notificationCounter++, note);
            } catch (Exception e) {
                BeldelinUtil.logd("BeldelinNoticeUtil", e.getMessage());
            }
        }
        // Keep at most the last five notifications.
        if (notificationCounter >= 5) {
            // Example: after ids 0 to 4 are posted the counter is 5 and id 0 is cancelled; the
            // next post makes it 6 and cancels id 1.
            notificationManager.cancel(notificationCounter - 5);
        }
    }

    /**
     * Builds the notification with NotificationCompat on the channel named from the package name
     * and posts it under the next id. Returns without posting on an empty message or a null
     * context.
     */
    public static synchronized void showNewNotification(Context context, String message,
                                           Intent intent, String title) {
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }

        // The request code is this notification's id, so each tap keeps its own extras.
        PendingIntent messageIntent = PendingIntent.getActivity(context, notificationCounter,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int drawableId = BeldelinUtil.getApplicationIcon(context);
        // A notifyIcon parameter overrides the app icon only if it parses as an integer resource
        // id; a non-number is logged and the app icon stays.
        if (!TextUtils.isEmpty(BeldelinConf.getParam("notifyIcon"))) {
            try {
                drawableId = Integer.valueOf(BeldelinConf.getParam("notifyIcon"));
            } catch (Exception e) {
                BeldelinUtil.logd("BeldelinNoticeUtil", e.getMessage());
            }
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);

        String channelId = "klpush." + context.getPackageName();
        // setDefaults(-1) sets every default bit, so sound, vibration and lights follow the system
        // defaults.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(drawableId)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setTicker(title)
                .setDefaults(-1);
        builder.setContentIntent(messageIntent);

        if (bigIcon != null) {
            BeldelinUtil.logd("dfp", "bigIcon is not null");
            builder.setLargeIcon(bigIcon);
        } else {
            BeldelinUtil.logd("dfp", "pic is null");
        }

        // Messages longer than 120 characters, for example 121, get the big-text style, which
        // carries the title and the full message. Messages of 120 characters or fewer set the
        // content title and text directly.
        if (message.length() > 120) {
            builder.setStyle(bigTextStyle);
        } else {
            builder.setContentTitle(title).setContentText(message);
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later the channel must exist before notify. Repeating the call with an
        // existing channel id does not add a second channel, so it runs on every post.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "beldelin push", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Notification note = builder.build();

        // Unlike the other posting method, an exception from notify here is not caught and reaches
        // the caller.
        notificationManager.notify(notificationCounter++, note);
        // Keep at most the last hundred notifications.
        if (notificationCounter >= 100) {
            // When id 99 is posted the counter reaches 100 and id 0 is cancelled; posting id 100
            // then cancels id 1.
            notificationManager.cancel(notificationCounter - 100);
        }
    }

    /**
     * Returns the notification for the Intent-taking showNotification. It uses the app name when
     * the title is empty and applies the same notifyIcon override as showNewNotification.
     */
    private static Notification buildNotification(Context context,
                                                  String message, String title, PendingIntent intent) {
        if (TextUtils.isEmpty(title)) {
            title = BeldelinUtil.getApplicationName(context);
        }

        int drawableId = BeldelinUtil.getApplicationIcon(context);
        if (!TextUtils.isEmpty(BeldelinConf.getParam("notifyIcon"))) {
            try {
                drawableId = Integer.valueOf(BeldelinConf.getParam("notifyIcon"));
            } catch (Exception e) {
                BeldelinUtil.logd("BeldelinNoticeUtil", e.getMessage());
            }
        }

        Notification notification = null;
        // Honeycomb and later use NotificationCompat.Builder on the klpush channel; older releases
        // set the text through setLatestEventInfo found by reflection.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            notification = (new NotificationCompat.Builder(context, "klpush." + context.getPackageName()))
                    .setContentText(message).setContentTitle(title)
                    .setContentIntent(intent).setSmallIcon(drawableId)
                    .getNotification();
        } else {
            notification = new Notification();

            // If the reflective call fails, the notification is still returned with its icon set
            // but without title and text.
            try {
                Class<?> notificationClass = Notification.class;
                Method setLatestEventInfo = notificationClass.getDeclaredMethod(
                        "setLatestEventInfo", Context.class, CharSequence.class,
                        CharSequence.class, PendingIntent.class);
                setLatestEventInfo.setAccessible(true);
                setLatestEventInfo.invoke(notification, context, title,
                        message, intent);
            } catch (Exception e) {
                BeldelinUtil.logd("BeldelinNoticeUtil", e.getMessage());
            }
            notification.icon = drawableId;
        }

        // Applied on both branches: the notification shows lights, is removed when tapped, uses
        // all system defaults and is stamped with the current time.
        if (notification != null) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_ALL;
            notification.when = System.currentTimeMillis();
        }

        return notification;
    }

    /**
     * Shape of a received-message callback: message id, title and extra data as a string. The
     * registered instance is kept in the static callback field.
     */
    public interface PushCallback {
        public void onMessageRecived(String messageId, String title,
                                     String extData);
    }

    public static void setOnMessageRecived(PushCallback callback) {
        BeldelinNoticeUtil.callback = callback;
    }

    /**
     * Passed to getNotice, which hands it to GetNoticeThread; it carries a result code, a type and
     * a message.
     */
    public interface GetNoticeListener {
        public void onComplete(int resultCode, String type, String msg);
    }

    /**
     * Looks up the instance-id class by name and calls getInstance and getToken through
     * reflection, so the library is needed only at run time. On success the token is stored under
     * devicetoken in the BeldelinUser preferences and returned. If the class or a method is
     * missing, or a call throws, the failure is logged and null is returned without writing the
     * preferences.
     */
    public static String refreshToken(Context context) {
        String token = null;
        try {
            Class<?> firebaseClass = Class.forName("com.google.firebase.iid.FirebaseInstanceId");
            Method getInstanceMethod = firebaseClass.getDeclaredMethod("getInstance");
            Method getTokenMethod = firebaseClass.getDeclaredMethod("getToken");
            getTokenMethod.setAccessible(true);

            // getInstance is static, so the receiver passed to invoke is ignored.
            Object instanceId = getInstanceMethod.invoke(firebaseClass);
            token = (String) getTokenMethod.invoke(instanceId);

            SharedPreferences pref = context.getSharedPreferences("BeldelinUser", 0);
            pref.edit().putString("devicetoken", token).apply();

        } catch (Exception e) {
            BeldelinUtil.logd("BeldelinNoticeUtil", "refreshToken:" + e.getMessage());
        }
        return token;
    }

    /**
     * On API 19 and later, reads the OP_POST_NOTIFICATION field and calls checkOpNoThrow through
     * reflection to ask whether this app's uid may post notifications. Only MODE_ALLOWED gives
     * true, and any reflection failure is logged and gives false. Below API 19 it returns true.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;

            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                BeldelinUtil.logd("BeldelinNoticeUtil", e.getMessage());
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens this app's system details screen in a new task. API 9 and later use the application
     * details settings action with a package URI. Older releases target the settings
     * InstalledAppDetails activity and pass the package name as an extra.
     */
    public static void goToAppSetting(Activity context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * Sends a tracking event on a TrackThread only when the task id, the stored track_url and the
     * stored pid are all non-empty; a missing uid is sent as an empty string. The parameters
     * combine the event type and task id with product, package, device, OS and app version values.
     */
    public static void track(Context context, String type, String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("BeldelinUser", 0);
        String trackUrl = pref.getString("track_url", "");
        if (TextUtils.isEmpty(trackUrl)) {
            return;
        }
        String pid = pref.getString("pid", "");
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        String uid = pref.getString("uid", "");
        Bundle params = new Bundle();
        params.putString("type", type);
        params.putString("productId", pid);
        params.putString("packageName", context.getPackageName());
        params.putString("taskId", taskId);
        params.putString("udid", Beldelin.getOpenUDID(context));
        params.putString("uid", uid);
        params.putString("osVersion", "android" + Build.VERSION.RELEASE);
        params.putString("sdkVersion", "6.14.2214");
        params.putString("appVersion",
                BeldelinUtil.getApplicationVersion(context));

        new TrackThread(trackUrl, params).start();
    }

    /**
     * Starts a GetNoticeThread with only the listener and returns at once.
     */
    public static void getNotice(final Context context,
                                 final GetNoticeListener getNoticeListener) {
        new GetNoticeThread(getNoticeListener).start();
    }

    /**
     * Runs the request on the calling thread and returns only after openUrl does. The URL comes
     * from the push report server configuration with deviceType=1 appended. Only IOException is
     * caught and logged; other exceptions reach the caller.
     */
    public static void reportMsg(Context context, Bundle params) {
        System.out.println("push_report_dfp:start");
        try {
            String url = BeldelinConf.getConf().getPushReportServer().buildUrl("&deviceType=1");
            String resp = BeldelinUtil.openUrl(url, "GET", params, "");


            BeldelinUtil.logd("push_dfp", "resp:" + resp);
            System.out.println("push_report_dfp:resp:" + resp);
        } catch (IOException e) {
            BeldelinUtil.logd("BeldelinNoticeUtil",
                    "request track error:" + e.getMessage());
            System.out.println("push_report_dfp:error:" + e.getMessage());
        }
        System.out.println("push_report_dfp:end");
    }

    /**
     * The report runs on a ReportOpenedThread; this call returns at once.
     */
    public static void reportMsgOpened(Context context, String pushExtend) {
        new ReportOpenedThread(context, pushExtend).start();
    }

    /**
     * The report runs on a ReportClosedThread; this call returns at once.
     */
    public static void reportMsgClosed(Context context, String pushExtend) {
        new ReportClosedThread(context, pushExtend).start();
    }

    /**
     * Push setup runs on an InitPushThread; this call returns at once.
     */
    public static void initPush(final Context context) {
        new InitPushThread(context).start();
    }

    // Parses a "{key=value, key=value}" string into the report parameters.
    public static Bundle getPushData(Context context, String pushExtend,
                                     String status) {
        // The first and last characters are dropped unconditionally, so a string shorter than two
        // characters makes substring throw. Example: "{batch_id=7, sign=ab}" gives the pieces
        // "batch_id=7" and " sign=ab".
        String content = pushExtend.substring(1, pushExtend.length() - 1);
        Bundle extBundle = new Bundle();
        String[] contentArray = content.split(",");
        for (int i = 0; i < contentArray.length; i++) {
            // Pieces that do not split into exactly two parts on = are skipped, so a value
            // containing = is lost and a value containing a comma is cut. Keys are trimmed but
            // values keep their spaces, so " t = 5" yields key "t" and value " 5".
            if (contentArray[i].split("=").length == 2) {
                extBundle.putString(contentArray[i].split("=")[0].trim(),
                        contentArray[i].split("=")[1]);
            }
        }

        // Keys the payload lacks are stored as null, except t, where string concatenation turns a
        // missing value into the text "null".
        Bundle params = new Bundle();
        params.putString("batchId", extBundle.getString("batch_id"));
        params.putString("sign", extBundle.getString("sign"));
        params.putString("appEvent", extBundle.getString("app_event"));
        params.putString("isTest", extBundle.getString("is_test"));
        params.putString("ext", extBundle.getString("ext"));
        params.putString("t", extBundle.getString("t") + "");
        params.putString("deviceId", BeldelinUtil.getLocalAndroidId(context));
        params.putString("package", context.getPackageName());
        params.putString("status", status);
        params.putString("pid", Beldelin.getProductId());
        System.out.println("push_report_dfp:push_data:" + params);
        return params;
    }

}
