/*
 * Stores the flag as one boolean in the SDK's shared preferences file. It reads false until set,
 * and apply writes it to disk asynchronously.
 */
package com.qihoo.gamecenter.sdk.common.stat;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.SdkPrefs;

/**
 * Remembers that the user once authorized a carrier one-click login.
 */
public class LoginStat {
	private static final String KEY = "isp_login_authorized";

	public static boolean isAuthorized(Context context) {
		return SdkPrefs.get(context).getBoolean(KEY, false);
	}

	public static void setAuthorized(Context context, boolean authorized) {
		SdkPrefs.get(context).edit().putBoolean(KEY, authorized).apply();
	}
}
