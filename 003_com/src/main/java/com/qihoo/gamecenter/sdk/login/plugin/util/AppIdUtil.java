package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.util.NetworkUtils;

public class AppIdUtil {
	/** The app id the host handed the plug-in, else the game's own. */
	public static String getAppId(Context context, Bundle appParams) {
		String id = appParams == null ? null : appParams.getString("QHOPENSDK_APPID");
		return id == null || id.length() == 0 ? NetworkUtils.getAppId(context) : id;
	}
}
