/*
 * Sends the login plug-ins' GET and form POST requests with HttpURLConnection and returns the body
 * as UTF-8 text, or null on any failure. get, request and post all go through send, which rewrites
 * the URL with serverUrl, applies the timeouts and headers, writes the body when there is one, and
 * reads the answer. No state is shared between calls apart from the system property read each
 * time.
 */
package com.qihoo.gamecenter.sdk.login.plugin.net;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The login plug-ins' HTTP calls. The system property qihoo.sdk.server ("http://host:port") sends
 * every request to that server in place of the host the URL names.
 */
public class HttpUtil {
	/**
	 * Used for both the connect and the read timeout, so one call can wait up to about 30 seconds
	 * in all.
	 */
	private static final int TIMEOUT_MS = 15000;

	/**
	 * get and request behave identically; the context is not used by either.
	 */
	public static String get(Context context, String url, Map<String, String> headers) {
		return send(url, headers, null);
	}

	public static String request(Context context, String url, Map<String, String> headers) {
		return send(url, headers, null);
	}

	/** POSTs the params form-encoded; the body of the answer, null on failure. */
	public static String post(Context context, Map<String, String> params, String url) {
		// Entries are joined in the map's iteration order, e.g. {a: "1 2", b: "x&y"} gives
		// "a=1+2&b=x%26y".
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch should not be reached.
			throw new IllegalStateException(e);
		}
		return send(url, null, form.toString().getBytes(StandardCharsets.UTF_8));
	}

	static String serverUrl(String url) {
		String server = System.getProperty("qihoo.sdk.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int hostStart = url.indexOf("://");
		int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
		String path = pathStart < 0 ? "/" : url.substring(pathStart);
		return server + path;
	}

	private static String send(String url, Map<String, String> headers, byte[] body) {
		HttpURLConnection conn = null;
		try {
			// The original URL is still what gets logged on failure, not the rewritten one.
			conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			// A null body means GET, the connection's default method; the headers above are set
			// first, so a caller cannot override Content-Type on a POST.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status outside 200 to 299, including redirects that were not followed, gives
			// null with no body read.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// read returns -1 at the end of the stream, ending the loop.
			for (int n; (n = in.read(chunk)) > 0; ) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.warn("HttpUtil", url + ": " + e);
			// Every exception, from a bad URL to a timeout, becomes null, so callers cannot tell a
			// network error from a non-2xx answer.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
