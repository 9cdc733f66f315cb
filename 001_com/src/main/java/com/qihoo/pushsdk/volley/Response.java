package com.qihoo.pushsdk.volley;

/**
 * The answer listeners of a request.
 */
public class Response {
	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
