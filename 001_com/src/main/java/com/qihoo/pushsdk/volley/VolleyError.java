package com.qihoo.pushsdk.volley;

/**
 * A request that failed: the HTTP status (0 when there was no answer) and the cause.
 */
public class VolleyError extends Exception {
	public final int statusCode;

	public VolleyError(int statusCode, Throwable cause) {
		super("request failed: " + (cause == null ? "HTTP " + statusCode : cause.toString()), cause);
		this.statusCode = statusCode;
	}
}
