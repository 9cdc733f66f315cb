/*
 * A started service that builds a report from the stored client data and the current time, and
 * sends it on the shared stats worker thread. On success it records the send date and time in
 * SendStatus. A failed send leaves both marks untouched.
 */
package com.qihoo.qpush.report.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.qpush.report.BaseTask;
import com.qihoo.qpush.report.core.ClientDataStore;
import com.qihoo.qpush.report.core.SendStatus;
import com.qihoo.qpush.report.core.StatLogger;
import com.qihoo.qpush.report.dispatch.ExecutorHolder;

import org.json.JSONObject;

/**
 * Sends the survival report ("this client is alive today") once and stops. A sent report marks
 * SurvivalSendDate (today) and SurvivalSendTime, so it is not sent again before both allow it.
 */
public class SurvivalService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Context context = getApplicationContext();
        // The work goes to the single stats worker, so it runs after any events already queued
        // there and never on the main thread.
        ExecutorHolder.executor.execute(new BaseTask() {
            @Override
            public void doWork() {
                try {
                    JSONObject report = new JSONObject();
                    report.put("client", ClientDataStore.load(context, StatLogger.getClientId(context), true));
                    report.put("survival", System.currentTimeMillis());
                    if (NetworkUploader.send(context, report)) {
                        SendStatus.markDate(context, SendStatus.Key.SurvivalSendDate.name());
                        SendStatus.markTime(context, SendStatus.Key.SurvivalSendTime.name());
                    }
                } catch (Throwable e) {
                    StatLogger.print("SurvivalService", "", e);
                }
                // Reached whether or not the send worked; stopSelf(startId) stops the service only
                // if no later start has arrived, so overlapping starts all finish first.
                stopSelf(startId);
            }
        });
        // The system does not restart the service after killing it; a new start is needed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
