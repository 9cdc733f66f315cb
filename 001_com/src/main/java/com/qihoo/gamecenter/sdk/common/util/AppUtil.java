package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtil {
	/** The app's manifest meta-data, an empty bundle when there is none. */
	public static Bundle getAppMeta(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.warn("AppUtil", e.toString());
		}
		return new Bundle();
	}

	/** Whether the game is published through an exclusive agent (meta-data QHOPENSDK_DUDAI). */
	public static boolean isDudai(Context context) {
		return getAppMeta(context).getBoolean("QHOPENSDK_DUDAI", false);
	}
}
