package com.qihoo.gamecenter.sdk.common.config;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.AppUtil;

public class AppInfo {
	/** The game's 360 app key (meta-data QHOPENSDK_APPKEY), "" when unset. */
	public static String getAppKey(Context context) {
		Object key = AppUtil.getAppMeta(context).get("QHOPENSDK_APPKEY");
		return key == null ? "" : String.valueOf(key);
	}
}
