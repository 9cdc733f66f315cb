/*
 * Sends one JSON report per call as an HTTP POST to the address read from the app's meta-data. A
 * send succeeds only when the server answers 200 with a JSON body whose errno is 0. The address
 * sits in a volatile static field that send refreshes through init each time, so isReady only
 * tells whether init has run once. Every failure, from connecting to parsing the reply, is logged
 * and returned as false.
 */
package com.qihoo.qpush.report.network;

import android.content.Context;

import com.qihoo.qpush.report.core.StatConfig;
import com.qihoo.qpush.report.core.StatLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a report as JSON to the stats server, whose address is the meta-data QHSTAT_SERVER_URL.
 * The server answers {"errno":0} when it has stored the report.
 */
public class NetworkUploader {

    private static volatile String serverUrl;

    public static void init(Context context) {
        serverUrl = StatConfig.meta(context).getString("QHSTAT_SERVER_URL", "http://stat.qpush.example/report");
    }

    public static boolean isReady() {
        return serverUrl != null;
    }

    public static boolean send(Context context, JSONObject report) {
        HttpURLConnection connection = null;
        try {
            init(context);
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(report.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as failure, and the body is then not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // A reply without errno yields -1 and so fails, as does a body that is not JSON, which
            // the catch below turns into false.
            return new JSONObject(body.toString("UTF-8")).optInt("errno", -1) == 0;
        } catch (Throwable e) {
            StatLogger.print("NetworkUploader", "send", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
