/*
 * Carries one request's URL, listeners, tag and cache switch. RequestQueue reads the URL and cache
 * switch on its worker, then calls deliverResponse or deliverError on the main thread, and each
 * subclass decides in parseResponse how the body bytes become T.
 */
package com.qihoo.pushsdk.volley;

/**
 * A GET request whose answer body is turned into T and handed to its listener.
 */
public abstract class Request<T> {
	private final String url;
	private final Response.Listener<T> listener;
	private final Response.ErrorListener errorListener;
	private Object tag;
	private boolean shouldCache = true;

	protected Request(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this.url = url;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	public String getUrl() { return url; }
	public Object getTag() { return tag; }
	public void setTag(Object tag) { this.tag = tag; }
	public boolean shouldCache() { return shouldCache; }
	public void setShouldCache(boolean shouldCache) { this.shouldCache = shouldCache; }

	protected abstract T parseResponse(byte[] body);

	/**
	 * parseResponse runs only when a listener is set; with no listener the body is dropped
	 * unparsed.
	 */
	void deliverResponse(byte[] body) {
		if (listener != null) {
			listener.onResponse(parseResponse(body));
		}
	}

	void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
