package com.qihoo.gamecenter.sdk.common.channel;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.AppUtil;

public class ChannelUtil {
	/** The game's distribution channel (meta-data QHOPENSDK_CHANNEL), "default" when unset. */
	public static String getFrom(Context context) {
		Object from = AppUtil.getAppMeta(context).get("QHOPENSDK_CHANNEL");
		return from == null ? "default" : String.valueOf(from);
	}
}
