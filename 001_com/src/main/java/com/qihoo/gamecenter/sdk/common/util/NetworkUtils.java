/*
 * Supplies request identifiers: the manifest app id, turned to text so a numeric meta-data value
 * still works, and DeviceUtil's device id.
 */
package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;

public class NetworkUtils {
	/** The game's 360 app id (meta-data QHOPENSDK_APPID), "" when unset. */
	public static String getAppId(Context context) {
		Object id = AppUtil.getAppMeta(context).get("QHOPENSDK_APPID");
		return id == null ? "" : String.valueOf(id);
	}

	public static String getDeviceId(Context context) {
		return DeviceUtil.getDeviceId(context);
	}
}
