/*
 * Each getInstance builds a new wrapper over the same private preferences file. Instances share
 * state through the file, not through the object. Both switches read false until something writes
 * them.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push SDK's switches, kept in its preferences file.
 */
public class SharePreferenceUtils {
	public static final String PREFS = "qihoo_push_sdk";
	public static final String KEY_SUPPORT_OPEN_API = "support_open_api";
	public static final String KEY_UMENG_OPEN = "umeng_open";

	private final SharedPreferences prefs;

	private SharePreferenceUtils(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static SharePreferenceUtils getInstance(Context context) {
		return new SharePreferenceUtils(context);
	}

	public boolean getSupportOpenApi() {
		return prefs.getBoolean(KEY_SUPPORT_OPEN_API, false);
	}

	public boolean getUmengOpenStatus() {
		return prefs.getBoolean(KEY_UMENG_OPEN, false);
	}
}
