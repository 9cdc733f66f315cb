package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.realname.LoginStatUtils;

/**
 * The login API stats under the name the plug-ins use (see LoginStatUtils).
 */
public class StatUtil {
	public static void reportError(Context context, String errCode, String url, String content, boolean isZhushou) {
		LoginStatUtils.sendApiErrorStat(context, errCode, url, content, isZhushou);
	}

	public static void reportDuration(Context context, long cost, String type) {
		LoginStatUtils.saveRegisterTimeCost(context, cost, type);
	}
}
