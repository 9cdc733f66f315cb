package com.qihoo.gamecenter.sdk.common;

/**
 * The version of this SDK build. The push receiver needs at least 752.
 */
public class SDKVersion {
	public static final int SDK_NEW_VERSION_CODE = 752;
}
