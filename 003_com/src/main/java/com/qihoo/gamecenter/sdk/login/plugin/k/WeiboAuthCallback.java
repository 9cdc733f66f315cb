/*
 * Receives the outcome of one Weibo authorization as a WeiboAuthResult.
 */
package com.qihoo.gamecenter.sdk.login.plugin.k;

public interface WeiboAuthCallback {
	void onAuthResult(WeiboAuthResult result);
}
