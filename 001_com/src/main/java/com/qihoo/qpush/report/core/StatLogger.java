/*
 * Wraps Android logging behind the SDK's logging switch and builds the upload of stored entries.
 * send reads everything pending from DataUploader, groups each entry's "d" object into an array
 * named by its "k", adds the client data, and posts the result through NetworkUploader. The other
 * methods decide when send runs, on the caller or on the stats executor, and hand out the client
 * id, session id, report policy and device id.
 */
package com.qihoo.qpush.report.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.qihoo.qpush.report.BaseTask;
import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.qpush.report.dispatch.ExecutorHolder;
import com.qihoo.qpush.report.network.NetworkUploader;
import com.qihoo.qpush.report.schedule.ReportScheduler;
import com.qihoo.qpush.report.storage.DataUploader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logging of the SDK and the sending of stored reports: all pending entries go out in one
 * envelope {"client":{...},"event":[...],"page":[...],...} posted by NetworkUploader.
 */
public class StatLogger {

    public static void print(String tag, String msg) {
        if (QHStatAgent.isLoggingEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void print(String tag, String msg, Throwable e) {
        if (QHStatAgent.isLoggingEnabled()) {
            Log.d(tag, msg, e);
        }
    }

    /**
     * Unlike print, warnings are logged whatever the logging switch says.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * A level counts as enabled when it does not exceed the configured one, e.g. logLevel 2
     * enables 1 and 2 but not 3.
     */
    public static boolean isLevelEnabled(int logLevel, int level) {
        return logLevel >= level;
    }

    /**
     * The full trace as text, in the form the crash handler stores it.
     */
    public static String stackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** With now the reports are sent on the calling thread (the callers are on the worker), else on the worker. */
    public static void sendReports(final Context context, boolean now) {
        if (now) {
            send(context);
        } else {
            ExecutorHolder.executor.execute(new BaseTask() {
                @Override
                public void doWork() {
                    send(context);
                }
            });
        }
    }

    /**
     * Locked on the class, so two sends in this process never read and remove the same entries at
     * once; an empty pending list counts as success.
     */
    static synchronized boolean send(Context context) {
        JSONArray entries = DataUploader.pending(context);
        if (entries.length() == 0) {
            return true;
        }
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("client", ClientDataStore.load(context, getClientId(context), true));
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // Entries are grouped by kind: [{k:event,d:A},{k:page,d:B},{k:event,d:C}] becomes
                // "event":[A,C] and "page":[B] beside "client".
                JSONArray list = envelope.optJSONArray(entry.getString("k"));
                if (list == null) {
                    list = new JSONArray();
                    envelope.put(entry.getString("k"), list);
                }
                list.put(entry.getJSONObject("d"));
            }
            // On a failed post nothing is removed, and the date is marked only after a successful
            // one.
            if (!NetworkUploader.send(context, envelope)) {
                return false;
            }
            DataUploader.remove(context, entries.length());
            SendStatus.markDate(context, SendStatus.Key.LastSendDate.name());
            return true;
        } catch (Throwable e) {
            print("StatLogger", "send", e);
            return false;
        }
    }

    /** The upload level "network is there", under which a report may go out at once. */
    public static boolean isDebugUploadAllowed(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only asks whether an active network is connected; the network type plays no part.
        return info != null && info.isConnected();
    }

    /**
     * Locked so concurrent first callers in this process do not store two different ids; the id is
     * 32 hex characters and kept from then on.
     */
    public static synchronized String getClientId(Context context) {
        String id = PrefStore.prefs(context).getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            PrefStore.prefs(context).edit().putString("client_id", id).commit();
        }
        return id;
    }

    public static String getSessionId(Context context) {
        return SessionTracker.sessionId(context);
    }

    /** Sends what is pending: at once on the worker, or with the next scheduled report. */
    public static void uploadData(final Context context, boolean now) {
        if (!now) {
            ReportScheduler.schedule(context);
            return;
        }
        ExecutorHolder.executor.execute(new BaseTask() {
            @Override
            public void doWork() {
                // The pending check runs on the worker, so nothing is sent when nothing is stored.
                if (DataUploader.hasPendingData(context)) {
                    send(context);
                }
            }
        });
    }

    /** 0 batched (the default), 1 real time. */
    public static long getReportPolicy(Context context) {
        return PrefStore.prefs(context).getLong("local_report_policy", 0L);
    }

    public static void stopRealtimeReport(Context context) {
        print("StatLogger", "stopRealtimeReport");
        ReportScheduler.cancel();
    }

    /** The device id "m2": MD5 of the Android id. */
    public static String readM2(Context context) throws Exception {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing Android id is hashed as the text "null"; %02x on each byte gives 32 lowercase
        // hex characters.
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
