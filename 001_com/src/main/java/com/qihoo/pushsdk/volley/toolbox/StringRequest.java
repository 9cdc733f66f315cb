package com.qihoo.pushsdk.volley.toolbox;

import com.qihoo.pushsdk.volley.Request;
import com.qihoo.pushsdk.volley.Response;

import java.nio.charset.StandardCharsets;

/**
 * A GET request whose answer is the body as UTF-8 text.
 */
public class StringRequest extends Request<String> {
	public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected String parseResponse(byte[] body) {
		return new String(body, StandardCharsets.UTF_8);
	}
}
