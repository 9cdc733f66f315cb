/*
 * Holds the current user in static fields. update replaces all four together under the class lock.
 * Each getter returns its field as last set, which is null before the first update.
 */
package com.qihoo.gamecenter.sdk.common.account;

/**
 * The logged-in user, set by the login flow.
 */
public class UserSession {
	private static String userId;
	private static String account;
	private static String accessToken;
	private static String appKey;

	public static synchronized void update(String newUserId, String newAccount, String newAccessToken, String newAppKey) {
		userId = newUserId;
		account = newAccount;
		accessToken = newAccessToken;
		appKey = newAppKey;
	}

	public static String getUserId() { return userId; }
	public static String getAccount() { return account; }
	public static String getAccessToken() { return accessToken; }
	public static String getAppKey() { return appKey; }
}
