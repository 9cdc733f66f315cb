/*
 * State the ValroVan SDK shares between its parts: the game's main activity (set when SdkAgent is
 * built), the app and the fusion login the channel server answered, and the one way to reach that
 * server. The server's base address is a setting, the system property "valrovan.server"
 * (for example http://127.0.0.1:8080). Requests run on a worker thread; their answer is handed to
 * the callback on the main thread.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.error.SdkError;
import com.valrovan.sdk.vo.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SdkContext {
	public static final String SERVER_PROPERTY = "valrovan.server";

	public static Activity mainActivity;
	public static AppInfo appInfo;
	/**
	 * The last fusion login, null before login and after logout.
	 */
	public static LoginResponse login;

	/**
	 * POSTs body as JSON to path on the channel server. An answer whose "code" is 0 reaches
	 * onComplete as the whole JSON text; any other code, or a failed request, reaches onError.
	 */
	public static void post(final String path, final JSONObject body, final RequestCallback<String> callback) {
		callback.onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				SdkError error = null;
				String text = null;
				try {
					String server = System.getProperty(SERVER_PROPERTY);
					if (server == null) {
						throw new IllegalStateException("no channel server set (" + SERVER_PROPERTY + ")");
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					for (int n; in != null && (n = in.read(b)) > 0; ) {
						buf.write(b, 0, n);
					}
					text = buf.toString("UTF-8");
					JSONObject answer = new JSONObject(text);
					int code = answer.optInt("code", -1);
					if (code != 0) {
						error = new SdkError(code, answer.optString("msg"));
					}
				} catch (Exception e) {
					error = new SdkError(-1, String.valueOf(e.getMessage()));
				}
				final SdkError err = error;
				final String result = text;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (err != null) {
							callback.onError(err);
						} else {
							callback.onComplete(result);
						}
					}
				});
			}
		}).start();
	}
}
