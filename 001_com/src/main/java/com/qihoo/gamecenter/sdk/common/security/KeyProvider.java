package com.qihoo.gamecenter.sdk.common.security;

/**
 * The key of the login API's parameter encryption, handed in by the SDK at start.
 */
public class KeyProvider {
	private static String key;

	public static String getKey() {
		return key;
	}

	public static void setKey(String value) {
		key = value;
	}
}
