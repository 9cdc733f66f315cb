package com.qihoo.gamecenter.sdk.login.plugin.realname;

import com.qihoo.gamecenter.sdk.common.account.UserSession;

/**
 * What the real-name checks need of the logged-in user.
 */
public class RealNameConfig {
	public static String getUserId() { return UserSession.getUserId(); }
	public static String getAccessToken() { return UserSession.getAccessToken(); }
	public static String getAppKey() { return UserSession.getAppKey(); }
}
