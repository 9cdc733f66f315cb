/*
 * Thin wrappers over android.util.Log with a tag the caller gives. debug and log both write at
 * debug level, joining their parts with join.
 */
package com.qihoo.gamecenter.sdk.common.util;

import android.util.Log;

/**
 * The SDK's logger: every part of it logs through here.
 */
public class LogUtil {
	public static void debug(String tag, Object... parts) {
		Log.d(tag, join(parts));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, Object... parts) {
		Log.d(tag, join(parts));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

	/**
	 * Appends each part's string form, so null parts print as "null". A null array gives an empty
	 * message.
	 */
	private static String join(Object... parts) {
		StringBuilder sb = new StringBuilder();
		if (parts != null) {
			for (Object part : parts) {
				sb.append(part);
			}
		}
		return sb.toString();
	}
}
