package com.qihoo.gamecenter.sdk.common.util;

public class DebugUtil {
	/** The SDK's debug switch: the system property qihoo.sdk.debug. */
	public static boolean isDebug() {
		return Boolean.getBoolean("qihoo.sdk.debug");
	}
}
