package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;

/**
 * Real-name and anti-addiction state per account. The anti-addiction query's status is 0 (not
 * real-named), 1 (real-named, under age) or 2 (real-named, of age).
 */
public class RealNameStore {
	public static boolean isRealNamed(Context context, String account) {
		return SdkPrefs.get(context).getBoolean("realnamed_" + account, false);
	}

	public static void setRealNamed(Context context, boolean realNamed, String account) {
		SdkPrefs.get(context).edit().putBoolean("realnamed_" + account, realNamed).apply();
	}

	public static int getRealNameStatus(Context context, String account) {
		return SdkPrefs.get(context).getInt("realname_status_" + account, -1);
	}

	/** Saves the queried status; a status of 1 or 2 also marks the account real-named. */
	public static void saveRealNameStatus(Context context, int status, String account) {
		SdkPrefs.get(context).edit().putInt("realname_status_" + account, status).apply();
		if (status == 1 || status == 2) {
			setRealNamed(context, true, account);
		}
	}

	/** Anti-addiction applies once a query has shown the account is not of age. */
	public static boolean isFcmRequired(Context context, String account) {
		int status = getRealNameStatus(context, account);
		return status == 0 || status == 1;
	}
}
