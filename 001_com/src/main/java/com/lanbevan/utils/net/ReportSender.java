/*
 * Fetches a URL with a plain GET, using 15-second connect and read timeouts, and decodes the body
 * as UTF-8. send adds at most one further attempt. Any non-200 status or any exception becomes
 * null, so the caller sees only success or null.
 */
package com.lanbevan.utils.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL and returns the answer's body, or null when the request fails (tried a second time
 * when retry is set).
 */
public class ReportSender {
    private final boolean retry;

    public ReportSender(boolean retry) {
        this.retry = retry;
    }

    public String send(String url) {
        String body = get(url);
        // Only a null result triggers the second try; an empty body from a 200 reply counts as
        // success and is returned as is.
        if (body == null && retry) {
            body = get(url);
        }
        return body;
    }

    private static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // disconnect runs on every path, including the early null return for a non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
