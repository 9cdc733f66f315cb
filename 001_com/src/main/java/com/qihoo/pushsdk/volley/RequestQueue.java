/*
 * Queues requests on one lazily made worker thread, so they run one at a time in the order they
 * were added. Each is fetched with HttpURLConnection, and the parsed body or a VolleyError is
 * posted back through a Handler on the main looper, where the listeners run.
 */
package com.qihoo.pushsdk.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests over HttpURLConnection on a worker thread and hands the answers to the listeners on
 * the main thread. The system property qihoo.push.server ("http://host:port") sends every request
 * to that server in place of the host the URL names.
 */
public class RequestQueue {
	private static final int TIMEOUT_MS = 10000;
	private ExecutorService executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public synchronized void start() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
	}

	/**
	 * start is called here, so a queue used without start still gets its executor; the request is
	 * returned to the caller unchanged.
	 */
	public synchronized <T> Request<T> add(final Request<T> request) {
		start();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				fetch(request);
			}
		});
		return request;
	}

	static String serverUrl(String url) {
		String server = System.getProperty("qihoo.push.server");
		int hostStart = url.indexOf("://");
		if (server == null || server.length() == 0 || hostStart < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', hostStart + 3);
		return server + (pathStart < 0 ? "/" : url.substring(pathStart));
	}

	private <T> void fetch(final Request<T> request) {
		HttpURLConnection conn = null;
		VolleyError error;
		try {
			conn = (HttpURLConnection) new URL(serverUrl(request.getUrl())).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setUseCaches(request.shouldCache());
			int status = conn.getResponseCode();
			// Any status from 200 to 299 counts as success; the body is read into memory in
			// 4096-byte chunks before it is posted.
			if (status / 100 == 2) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				for (int n; (n = in.read(chunk)) > 0; ) {
					buf.write(chunk, 0, n);
				}
				in.close();
				final byte[] body = buf.toByteArray();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						request.deliverResponse(body);
					}
				});
				return;
			}
			// A non-2xx status becomes an error carrying that status; any exception, such as a
			// malformed URL, a timeout or a read failure, gives status 0.
			error = new VolleyError(status, null);
		} catch (Exception e) {
			error = new VolleyError(0, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The finally block has already disconnected by the time the error is posted; on success
		// it runs after the response post is queued.
		final VolleyError failure = error;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				request.deliverError(failure);
			}
		});
	}
}
