/*
 * Sends one request with 20-second timeouts and an optional body, and returns the HTTP status. Any
 * exception is logged and mapped to -1, so a caller checks only the number.
 */
package com.qihoo.antispam.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One-shot request that never throws: used for the error report. Returns the status code, or -1.
 */
public class HttpUtil {
    public static int request(String method, String url, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod(method);
            // With a null body, nothing is written and the request goes out without content.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    StreamUtils.closeQuietly(out);
                }
            }
            // getResponseCode sends the request if needed; a 4xx or 5xx status is returned as is,
            // not as -1.
            return conn.getResponseCode();
        } catch (Exception e) {
            Logger.warn(e, "request %s failed", url);
            return -1;
        } finally {
            // Runs after both the status return and the -1 return, so the connection is released
            // either way.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
