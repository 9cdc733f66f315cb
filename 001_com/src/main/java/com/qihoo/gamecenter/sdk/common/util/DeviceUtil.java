package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
	/** The device id the SDK reports: the Android id, "" when there is none. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
