package com.qihoo.gamecenter.sdk.common.isp;

/**
 * Result of a Unicom / Telecom one-click login step.
 */
public interface ICallback {
	void onCallback(boolean success, String number, String token, String gwAuth, String msg, int code);
}
