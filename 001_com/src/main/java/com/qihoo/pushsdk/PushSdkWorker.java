package com.qihoo.pushsdk;

import android.content.Context;

/**
 * Holds the application context the push SDK works in; the push receiver attaches it.
 */
public class PushSdkWorker {
	private static Context context;

	public static void attach(Context ctx) {
		if (ctx != null) {
			context = ctx.getApplicationContext();
		}
	}

	public static Context getContext() {
		return context;
	}
}
