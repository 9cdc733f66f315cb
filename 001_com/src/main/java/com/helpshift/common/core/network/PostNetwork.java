/*
 * The innermost layer of the request chain. It form-encodes the request's parameters and POSTs
 * them with HttpURLConnection, using a Basic authorization header built from the API key. It reads
 * the body from either the input stream or the error stream and returns the status, body and any
 * ETag as a Response. Non-2xx statuses are returned rather than thrown; any IOException becomes
 * NO_CONNECTION.
 */
package com.helpshift.common.core.network;

import android.util.Base64;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.platform.network.Response;
import com.helpshift.common.task.TaskDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the request's parameters as a form to the install's domain plus the route, signed with
 * the install's API key. A domain without a scheme is reached over https.
 */
public class PostNetwork implements Network {
    final String route;
    final TaskDispatcher dispatcher;
    final PlatformContext platform;

    public PostNetwork(String route, TaskDispatcher dispatcher, PlatformContext platform) {
        this.route = route;
        this.dispatcher = dispatcher;
        this.platform = platform;
    }

    static String url(PlatformContext platform, String route) {
        String domain = platform.getDomain();
        return (domain.contains("://") ? domain : "https://" + domain) + route;
    }

    @Override
    public Response makeRequest(RequestData data) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined with '&' in the map's iteration order, and each key and value is
            // URL-encoded as UTF-8. A HashMap does not fix that order.
            for (Map.Entry<String, String> param : data.params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url(platform, route)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The API key is the Basic user name with an empty password, hence the trailing colon.
            // NO_WRAP keeps the encoded value on one header line.
            String key = platform.getApiKey() + ":";
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            // These headers are set after Content-Type and Authorization, so a request header with
            // the same name overrides them.
            for (Map.Entry<String, String> header : data.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // From status 400 up, getInputStream throws, so the error stream is read instead. It
            // can be null when the server sends no body, which leaves the body empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            Map<String, String> headers = new HashMap<>();
            // Only the ETag header is copied into the Response; all other response headers are
            // dropped.
            String etag = connection.getHeaderField("ETag");
            if (etag != null) {
                headers.put("ETag", etag);
            }
            connection.disconnect();
            return new Response(status, body.toString("UTF-8"), headers);
        } catch (IOException e) {
            // Status 0 marks that no server answer was received.
            throw new RootAPIException(NetworkException.NO_CONNECTION, e.getMessage(), 0, e);
        }
    }
}
