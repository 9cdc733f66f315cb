package com.qihoo.pushsdk.utils;

import com.qihoo.gamecenter.sdk.common.util.LogUtil;

/**
 * The SDK logger under the name the push code uses.
 */
public class LogUtils {
	public static void i(String tag, String msg) {
		LogUtil.d(tag, msg);
	}
}
