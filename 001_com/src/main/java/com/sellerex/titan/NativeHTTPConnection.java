/*
 * Prepares a POST connection for a form-encoded body; openConnection does not connect yet, so the
 * caller writes the body and reads the reply.
 */
package com.sellerex.titan;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP connections the game's own requests use.
 */
public class NativeHTTPConnection {
	public static HttpURLConnection createConnectionForPost(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		// A host that cannot be reached, or a read that stalls, fails with SocketTimeoutException
		// after ten seconds.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		return connection;
	}
}
