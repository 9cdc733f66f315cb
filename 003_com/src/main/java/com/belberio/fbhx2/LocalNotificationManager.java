/*
 * Schedules local notifications as AlarmManager alarms that later broadcast to AlarmReceiver, and
 * cancels them again. addNotification builds a broadcast intent carrying title, content and sound,
 * and picks an alarm API by Android version. It then records the request code it used in a set
 * persisted to SharedPreferences and increments PushCount, so each alarm gets its own
 * PendingIntent. removeAllNotifications clears the shown notification, reads the persisted codes
 * back, rebuilds a matching PendingIntent for each and cancels its alarm. Both methods do their
 * work in runnables posted to the Sdk context's GL thread, which is where the static counter and
 * set are touched.
 */
package com.belberio.fbhx2;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.belberio.plugin.Sdk;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class LocalNotificationManager {
    /**
     * Extra keys read back by AlarmReceiver.onReceive; changing one side without the other loses
     * the value.
     */
    public static String PushTitle = "PushTitle";
    public static String PushContent = "PushContent";
    public static String PushSound = "PushSound";
    /**
     * Name of the preferences file and key that hold the scheduled request codes across process
     * restarts.
     */
    public static  String RequestCodeXML = "RequestCodes";
    public static String RequestCode = "RequestCode";
    /**
     * Request code for the next alarm; starts at 0, goes past the stored codes at the first
     * addNotification of a process, and is then only incremented.
     */
    public static int PushCount  = 0;
    private static Set<String> requestCodeSet = new HashSet<>();

    public static void addNotification(final int triggerAfterSecond, final String title, final String content, final boolean isRepeat, final int intervalSecond, final String sound){
        Sdk.getContext().runOnGLThread(new Runnable(){
            @Override
            public void run() {
                // PendingIntent matching compares action and component but not extras, so
                // removeAllNotifications can rebuild this intent without title or content and
                // still find the alarm.
                String pushAction = Sdk.getContext().getPackageName() + ".pushAction";
                Log.d("Notification","addNotification("+triggerAfterSecond + "," + title +"," + content + "," + isRepeat + "," + intervalSecond + "," + sound + "," + System.currentTimeMillis() + "," + (System.currentTimeMillis() + triggerAfterSecond*1000)+")");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Trigger time is now plus the delay, e.g. triggerAfterSecond 60 at time T gives T
                // + 60000 ms.
                calendar.add(Calendar.SECOND,triggerAfterSecond);
                AlarmManager alarmManager = (AlarmManager)Sdk.getContext().getSystemService(Context.ALARM_SERVICE);
                if(alarmManager != null){
                    // After a process restart the stored codes are read back, so their alarms are
                    // neither replaced nor dropped from the stored set.
                    if (PushCount == 0) {
                        for (String storedCode : Sdk.getContext().getSharedPreferences(RequestCodeXML, 0).getStringSet(RequestCode, new HashSet<String>())) {
                            requestCodeSet.add(storedCode);
                            PushCount = Math.max(PushCount, Integer.parseInt(storedCode) + 1);
                        }
                    }
                    Intent intent = new Intent(Sdk.getContext(), AlarmReceiver.class);
                    intent.setAction(pushAction);
                    intent.putExtra(PushTitle,title);
                    intent.putExtra(PushContent,content);
                    intent.putExtra(PushSound,sound);
                    // A distinct request code per call keeps earlier alarms alive; reusing a code
                    // with FLAG_CANCEL_CURRENT would replace the earlier PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(Sdk.getContext(), PushCount, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    // Below API 21, set and setRepeating are used. From API 21, one-shot alarms
                    // use setExact. From API 23, one-shot alarms use setAlarmClock, which the
                    // system delivers even in idle mode. Repeating alarms use setInexactRepeating
                    // from API 21 on, so their timing may drift.
                    if (Build.VERSION.SDK_INT <21) {
                        if(isRepeat){
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),intervalSecond * 1000,pendingIntent);
                        }
                        else{
                            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pendingIntent);
                        }
                    }
                    else if (Build.VERSION.SDK_INT < 23) {
                        if(isRepeat){
                            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),intervalSecond * 1000,pendingIntent);
                        }
                        else{
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        }
                    }
                    else{
                        if(isRepeat){
                            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),intervalSecond * 1000,pendingIntent);
                        }
                        else{
                            // The alarm clock's show intent opens MainActivity, as the posted
                            // notification does.
                            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), PendingIntent.getActivity(Sdk.getContext(), 0, new Intent(Sdk.getContext(), MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
                            alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
                        }
                    }

                    // The code is recorded before PushCount is incremented, so the stored value
                    // matches the one passed to getBroadcast.
                    requestCodeSet.add(String.valueOf(PushCount));
                    SharedPreferences sharedPreferences;
                    sharedPreferences = Sdk.getContext().getSharedPreferences(RequestCodeXML, 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The whole in-memory set is written each time, replacing whatever set was
                    // stored before.
                    editor.putStringSet(RequestCode,requestCodeSet);
                    editor.apply();

                    PushCount++;
                }
            }
        });
    }

    public static void removeAllNotifications() {
        Sdk.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run()
            {
                NotificationManager mNotificationManager = (NotificationManager) Sdk.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if(mNotificationManager != null) {
                    // Only the single shared notification id needs cancelling, because
                    // AlarmReceiver always posts under it.
                    mNotificationManager.cancel(AlarmReceiver.NOTIFICATION_FLAG);

                    AlarmManager alarmManager = (AlarmManager)Sdk.getContext().getSystemService(Context.ALARM_SERVICE);
                    Set<String> storedRequestCodes =new HashSet<>();
                    SharedPreferences sharedPreferences = Sdk.getContext().getSharedPreferences(RequestCodeXML, 0);
                    // When nothing was ever scheduled, the empty default set makes the loop below
                    // a no-op.
                    storedRequestCodes =sharedPreferences.getStringSet(RequestCode, storedRequestCodes);
                    // must match the action used in addNotification so the pending intents are found
                    String pushAction = Sdk.getContext().getPackageName()+".pushAction";
                    for(String requestCodeValue : storedRequestCodes)
                    {
                        // Stored values come from String.valueOf(int), so parsing them recovers
                        // the original request codes.
                        int requestCode = Integer.parseInt(requestCodeValue);
                        Intent intent = new Intent(Sdk.getContext(), AlarmReceiver.class);
                        intent.setAction(pushAction);
                        // Same component, action and request code as in addNotification, so
                        // alarmManager.cancel removes that alarm.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(Sdk.getContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        if(alarmManager != null)
                        {
                            alarmManager.cancel(pendingIntent);
                        }
                    }
                    // Only the in-memory set is cleared; the stored set stays until the next
                    // addNotification overwrites it.
                    requestCodeSet.clear();
                }
            }
        });
    }
}
