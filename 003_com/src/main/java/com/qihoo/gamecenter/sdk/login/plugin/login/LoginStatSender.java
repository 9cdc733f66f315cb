package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.login.plugin.util.PrefUtil;

/**
 * Sends the login page's stat once per install (until the server has acknowledged it).
 */
public class LoginStatSender {
	final Context context;
	final Bundle appParams;

	public LoginStatSender(Context context, Bundle appParams) {
		this.context = context;
		this.appParams = appParams;
	}

	/** Starts the send for the page type; null when the stat was already acknowledged. */
	public Thread send(String pageType) {
		if ("true".equals(PrefUtil.getString(context, "login_stat_sended"))) {
			return null;
		}
		Thread thread = new LoginStatSendThread(this, pageType);
		thread.start();
		return thread;
	}
}
