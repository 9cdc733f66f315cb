/*
 * Sends simple GET and POST requests over HttpURLConnection and reads their responses.
 * RequestBuilder URL-encodes query values and appends them to a base URL, giving an HttpRequest
 * that holds the URL and a header map. get and postWithWriter open a connection with "Connection:
 * close", 20-second timeouts and those headers, then wrap it in HttpResponse. The HttpResponse
 * constructor reads the status and throws HttpException outside 200–399. fetchString, writeBodyTo
 * and post consume and close that response, and the static helpers chain builder and request,
 * while selectUrl reads a process-wide firstCall flag.
 */
package com.qihoo.antispam.holmes.network;

import android.os.Build;
import android.text.TextUtils;

import com.qihoo.antispam.util.Logger;
import com.qihoo.antispam.util.StreamUtils;
import com.qihoo.antispam.holmes.config.Config;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpRequest {
    public static HttpRequest instance;
    /**
     * Cleared by selectUrl and never set back to true, so one flag is shared by mode 1 and mode 2
     * below API 28: whichever of them runs first takes the primary URL for both.
     */
    private static boolean firstCall = true;
    /**
     * Raw map that applyHeaders reads by casting every key and value to String. A non-String entry
     * throws ClassCastException when a connection is opened.
     */
    public final Map headers;
    public final URL url;
    /**
     * Stays 0 until fetchString or post reads a response; get and writeBodyTo never update it.
     */
    public int statusCode = 0;

    public HttpRequest(URL url, Map headers) {
        this.url = url;
        this.headers = headers;
    }

    /**
     * Runs after openConnection, and setRequestProperty replaces an earlier value for the same
     * key, so a "Connection" entry in the map overrides the "close" set there.
     */
    public void applyHeaders(HttpURLConnection paramHttpURLConnection) {
        Iterator localIterator = this.headers.keySet().iterator();
        while (localIterator.hasNext()) {
            String str = (String) localIterator.next();
            paramHttpURLConnection.setRequestProperty(str, (String) this.headers.get(str));
        }
    }

    public HttpURLConnection openConnection(URL paramURL) throws IOException {
        HttpURLConnection localHttpURLConnection = (HttpURLConnection) paramURL.openConnection();
        // Asks the server to close the socket after this response, so connections are not kept
        // alive between requests.
        localHttpURLConnection.setRequestProperty("Connection", "close");
        return localHttpURLConnection;
    }

    /**
     * Only reached on a 2xx or 3xx status, because get throws HttpException for any other code.
     * The response is closed in the finally block even when reading the body fails.
     */
    public String fetchString() throws HttpException, IOException {
        HttpResponse localHttpResponse = get();
        this.statusCode = localHttpResponse.statusCode;
        Logger.debug(null, "getString code:%d", new Object[]{Integer.valueOf(this.statusCode)});
        try {
            String result = localHttpResponse.readString();
            this.statusCode = localHttpResponse.statusCode;
            Logger.debug(null, "getString:%d", new Object[]{Integer.valueOf(this.statusCode)});
            return result;
        } finally {
            StreamUtils.closeQuietly(localHttpResponse);
        }
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Streams the body into the caller's stream instead of buffering it as a String. The response
     * is closed afterwards, but statusCode is left unchanged.
     */
    public void writeBodyTo(OutputStream paramOutputStream) throws HttpException, IOException {
        HttpResponse localHttpResponse = get();
        try {
            StreamUtils.copy(localHttpResponse.openStream(), paramOutputStream);
        } finally {
            StreamUtils.closeQuietly(localHttpResponse);
        }
    }

    /**
     * With null data no BodyWriter is made, so the POST goes out without a body and setDoOutput is
     * never called. The response body is never read; only its status is stored.
     */
    public void post(byte[] data)
            throws HttpException {
        BodyWriter bodyWriter = null;
        if (data != null) {
            bodyWriter = new BodyWriter() {
                @Override
                public void writeTo(OutputStream paramOutputStream)
                        throws IOException {
                    paramOutputStream.write(data);
                }
            };
        }
        HttpResponse localHttpResponse = null;
        try {
            localHttpResponse = postWithWriter(bodyWriter);
            this.statusCode = localHttpResponse.statusCode;
            Logger.warn(null, "post code: " + this.statusCode);
        } finally {
            StreamUtils.closeQuietly(localHttpResponse);
        }
    }

    /**
     * Returns null without any request when url is null. An IOException is logged together with
     * the server's error stream, the connection is disconnected, and the exception is rethrown
     * wrapped in HttpException.
     */
    public HttpResponse get() throws HttpException {
        if (this.url == null) {

            Logger.debug(null, "get url:%s", new Object[]{"null"});
            return null;
        }
        HttpURLConnection localHttpURLConnection = null;
        try {
            Logger.debug(null, "get url:%s", new Object[]{this.url.toString()});
            localHttpURLConnection = openConnection(this.url);
            // 20000 ms gives a 20-second limit on connecting and on each read.
            localHttpURLConnection.setConnectTimeout(20000);
            localHttpURLConnection.setReadTimeout(20000);
            localHttpURLConnection.setRequestMethod("GET");
            localHttpURLConnection.setConnectTimeout(20000);
            localHttpURLConnection.setReadTimeout(20000);
            // Headers must be set before HttpResponse calls getResponseCode, which sends the
            // request; later calls to setRequestProperty would fail.
            applyHeaders(localHttpURLConnection);
            return new HttpResponse(localHttpURLConnection);
        } catch (IOException localIOException) {
            logError(localIOException, localHttpURLConnection);
            if (localHttpURLConnection != null) {
                localHttpURLConnection.disconnect();
            }
            throw new HttpException(localIOException);
        }
    }

    public HttpResponse postWithWriter(BodyWriter bodyWriter)
            throws HttpException {
        HttpURLConnection localHttpURLConnection = null;
        try {
            localHttpURLConnection = openConnection(this.url);
            localHttpURLConnection.setConnectTimeout(20000);
            localHttpURLConnection.setReadTimeout(20000);
            Logger.debug(null, "POST:%s", new Object[]{this.url});
            localHttpURLConnection.setRequestMethod("POST");
            localHttpURLConnection.setConnectTimeout(20000);
            localHttpURLConnection.setReadTimeout(20000);
            applyHeaders(localHttpURLConnection);
            if (bodyWriter != null) {
                // HttpURLConnection needs doOutput set before getOutputStream; without it, writing
                // a request body raises an exception.
                localHttpURLConnection.setDoOutput(true);
                localHttpURLConnection.setUseCaches(false);
                // Getting the output stream connects and sends the request line and headers, which
                // is why the method and headers are set first.
                OutputStream out = localHttpURLConnection.getOutputStream();
                try {
                    bodyWriter.writeTo(out);
                    out.flush();
                } finally {
                    out.close();
                    StreamUtils.closeQuietly(out);
                }
            }
            // Built only after the body has been written and closed, since the constructor's
            // getResponseCode finishes the exchange.
            return new HttpResponse(localHttpURLConnection);
        } catch (Exception e) {
            logError(e, localHttpURLConnection);
            if (localHttpURLConnection != null) {
                localHttpURLConnection.disconnect();
            }
            throw new HttpException(e);
        }
    }

    /**
     * Skips logging when the connection was never opened. Any exception while reading the error
     * stream is swallowed, so logging cannot replace the exception the caller is about to throw.
     */
    public void logError(Exception paramException, HttpURLConnection paramHttpURLConnection) {
        if (paramHttpURLConnection == null) {
            return;
        }
        try {
            String str = StreamUtils.readString(paramHttpURLConnection.getErrorStream());
            Logger.warn(paramException, "error request url:%s,error:%s", new Object[]{this.url, str});
        } catch (Exception localException) {
        }
    }

    /**
     * Callback that writes the POST body. postWithWriter flushes and closes the stream afterwards,
     * so implementations need not close it.
     */
    public interface BodyWriter {
        void writeTo(OutputStream paramOutputStream)
                throws IOException;
    }

    /**
     * Owns one connection from the moment it is constructed; close releases its input stream and
     * then disconnects it.
     */
    public static class HttpResponse implements Closeable {
        private final HttpURLConnection connection;
        private final int statusCode;

        HttpResponse(HttpURLConnection paramHttpURLConnection)
                throws HttpException {
            this.connection = paramHttpURLConnection;
            try {
                // Blocks until the status line arrives or a timeout expires.
                this.statusCode = paramHttpURLConnection.getResponseCode();
                Logger.debug(null, "%s", new Object[]{String.format("Response response code:%s ", new Object[]{Integer.valueOf(this.statusCode)})});
                // Accepts 2xx and 3xx: 204 returns normally, while 404 becomes HttpException(404).
                if ((this.statusCode >= 200) && (this.statusCode < 400)) {
                    return;
                }
                throw new HttpException(this.statusCode);
            } catch (IOException localIOException) {
                throw new HttpException(localIOException);
            }
        }

        public String readString()
                throws IOException {
            return StreamUtils.readString(this.connection.getInputStream());
        }

        public InputStream openStream()
                throws IOException {
            return this.connection.getInputStream();
        }

        @Override
        public void close() {
            try {
                // getInputStream can throw on an error status, so that failure is ignored here and
                // disconnect still runs.
                StreamUtils.closeQuietly(new Closeable[]{this.connection.getInputStream()});
            } catch (Exception localException) {
            }
            this.connection.disconnect();
        }
    }

    /**
     * Starts with empty headers and params. params holds values that are already URL-encoded, and
     * headers is handed to every HttpRequest built from it.
     */
    public static class RequestBuilder {
        public final Map headers = new HashMap();
        public final Map params = new HashMap();

        /**
         * For a null map this returns null rather than this, so a chained build call needs a
         * non-null map.
         */
        public RequestBuilder withParams(Map queryParams)
                throws UnsupportedEncodingException {
            if (queryParams == null) {
                Logger.debug(null, "%s", new Object[]{"query map null"});
                return null;
            }
            Iterator localIterator = queryParams.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry localEntry = (Map.Entry) localIterator.next();
                Logger.debug(null, "query key:%s-value:%s", new Object[]{localEntry.getKey(), localEntry.getValue()});
                // Only values are encoded, as UTF-8 with spaces becoming '+'; keys are stored raw,
                // and a repeated key replaces its earlier value.
                this.params.put(localEntry.getKey(), URLEncoder.encode((String) localEntry.getValue(), "UTF-8"));
            }
            return this;
        }

        public HttpRequest build(String url)
                throws MalformedURLException {
            StringBuilder localStringBuilder = new StringBuilder(url);
            if (url.endsWith("/")) {
                localStringBuilder.deleteCharAt(url.length() - 1);
            }
            if (!url.contains("?")) {
                localStringBuilder.append("?");
            } else if (!url.endsWith("&")) {
                localStringBuilder.append("&");
            }
            int i = 0;
            Iterator localIterator = this.params.keySet().iterator();
            while (localIterator.hasNext()) {
                String key = (String) localIterator.next();
                localStringBuilder.append(key);
                String value = (String) this.params.get(key);
                localStringBuilder.append("=");
                if (value != null) {
                    localStringBuilder.append(value);
                }
                // Puts '&' only between pairs, so the last pair has none; i counts the pairs
                // already written.
                if (i < this.params.size() - 1) {
                    localStringBuilder.append("&");
                }
                i++;
            }
            Logger.debug(null, "build = %s", new Object[]{localStringBuilder.toString()});
            URL localURL = new URL(localStringBuilder.toString());
            // Hands over the builder's own headers map, so later changes to builder.headers also
            // reach this request.
            return new HttpRequest(localURL, this.headers);
        }
    }

    /**
     * Returns -1 without sending anything for null data or an empty or null url. Otherwise the URL
     * gets '?' appended, because no params are set. A status outside 200–399 throws from post, so
     * a normal return is always -1 or a code in 200–399.
     */
    public static int postForCode(String url, byte[] data) throws HttpException, MalformedURLException {
        if (data == null || url == null || url.equals("")) {
            return -1;
        }
        Logger.debug(null, "doRequest url : %s", new Object[]{url});
        HttpRequest localHttpRequest = new RequestBuilder().build(url);
        localHttpRequest.post(data);
        int code = localHttpRequest.getStatusCode();
        Logger.debug(null, "doRequest code : %d", new Object[]{Integer.valueOf(code)});
        return code;
    }

    // The request goes to Config.queryUrl; the url argument is only checked and logged.
    public static String getForString(String url, Map queryParams) {
        // Returns the body only when it is non-empty and the status is exactly 200; an empty body,
        // or any other accepted code such as 204, gives null. On any exception it returns result,
        // which is still null when fetchString itself failed.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int code = 0;
        String result = null;
        Logger.debug(null, "doRequest url : %s", new Object[]{url});
        try {
            HttpRequest localHttpRequest = new RequestBuilder().withParams(queryParams).build(Config.queryUrl);
            result = localHttpRequest.fetchString();
            code = localHttpRequest.getStatusCode();
            if (!TextUtils.isEmpty(result) && 200 == code) {
                Logger.debug(null, "doRequest code : %d", new Object[]{Integer.valueOf(code)});
                return result;
            }
            Logger.warn(null, "doRequest code : %d", new Object[]{Integer.valueOf(code)});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(null, "doRequest code : %d", new Object[]{Integer.valueOf(code)});
            return result;
        }
        return null;
    }

    // Picks the primary or secondary URL; in modes 1 and 2 (the latter below API 28) only the first call gets the primary one.
    public static String selectUrl(int mode) {
        // Mode 0 never reads or clears firstCall.
        if (mode == 0) {
            return Config.primaryUrl;
        }
        if (1 == mode) {
            if (firstCall) {
                firstCall = false;
                return Config.primaryUrl;
            }
            return Config.secondaryUrl;
        }
        if (2 == mode) {
            // On API 28 and above, mode 2 always returns the primary URL and leaves firstCall set,
            // so a later mode 1 call can still get the primary URL.
            if ((Build.VERSION.SDK_INT >= 28)) {
                return Config.primaryUrl;
            }
            if ((Build.VERSION.SDK_INT < 28)) {
                if (firstCall) {
                    firstCall = false;
                    return Config.primaryUrl;
                }
                return Config.secondaryUrl;
            }
        }
        // Any other mode value, such as 3 or -1, falls through to the primary URL.
        return Config.primaryUrl;
    }
}
