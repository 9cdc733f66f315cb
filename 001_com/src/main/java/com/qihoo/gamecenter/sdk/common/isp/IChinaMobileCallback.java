package com.qihoo.gamecenter.sdk.common.isp;

/**
 * Result of the China Mobile one-click login: code 0 error, -1 back, 1 password login, 2 SMS login.
 */
public interface IChinaMobileCallback {
	void onCallback(boolean success, String token, String msg, int code);
}
