/*
 * Stores and reads the login plug-ins' values in the SDK's shared preferences.
 */
package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.SdkPrefs;

public class PrefUtil {
	public static void putString(Context context, String key, String value) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a getString straight after sees the new value.
		SdkPrefs.get(context).edit().putString(key, value).apply();
	}

	public static void putInt(Context context, String key, int value) {
		SdkPrefs.get(context).edit().putInt(key, value).apply();
	}

	public static void putLong(Context context, String key, long value) {
		SdkPrefs.get(context).edit().putLong(key, value).apply();
	}

	/** The saved text, "" (never null) when there is none. */
	public static String getString(Context context, String key) {
		// Callers can test the result with length or equals without a null check; a key saved as
		// "" looks the same as a key never saved.
		return SdkPrefs.get(context).getString(key, "");
	}
}
