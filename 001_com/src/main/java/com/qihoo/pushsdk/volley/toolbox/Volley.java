package com.qihoo.pushsdk.volley.toolbox;

import android.content.Context;

import com.qihoo.pushsdk.volley.RequestQueue;

public class Volley {
	/** A new request queue (HTTPS and HTTP alike go through HttpURLConnection). */
	public static RequestQueue newHttpsRequestQueue(Context context) {
		return new RequestQueue();
	}
}
