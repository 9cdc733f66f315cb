package com.qihoo.gamecenter.sdk.login.plugin.k;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.util.LogUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Runs one Weibo authorization through the Weibo SDK for an activity.
 */
public class WeiboAuthHelper {
	private static WeiboAuthHelper current;
	private final SsoHandler ssoHandler;

	private WeiboAuthHelper(Activity activity) {
		ssoHandler = new SsoHandler(activity);
	}

	public static synchronized WeiboAuthHelper getInstance(Activity activity) {
		if (current == null) {
			current = new WeiboAuthHelper(activity);
		}
		return current;
	}

	/** False when the Weibo SDK refuses to start the authorization. */
	public boolean authorize(Activity activity, WeiboAuthListener listener) {
		try {
			ssoHandler.authorize(listener);
			return true;
		} catch (RuntimeException e) {
			LogUtil.warn("WeiboAuthHelper", "authorize failed: " + e);
			return false;
		}
	}

	public void release(Activity activity) {
		synchronized (WeiboAuthHelper.class) {
			if (current == this) {
				current = null;
			}
		}
	}

	/** Hands the Weibo screen's result to the running authorization. */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		WeiboAuthHelper helper = current;
		if (helper != null) {
			helper.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
