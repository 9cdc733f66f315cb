// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
// A plain HTTP POST. The setting mzsdk.server (a system property such as http://127.0.0.1:8080)
// sends the request to that server instead of the one the url names, keeping the url's path.
package com.evletix.mzsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MZHttpUtils {
    public static String httpPost(String url, String body) {
        try {
            URL target = new URL(url);
            String server = System.getProperty("mzsdk.server");
            if (server != null && !server.isEmpty()) {
                target = new URL(new URL(server), target.getFile());
            }
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            in.close();
            conn.disconnect();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
