package com.qihoo.gamecenter.sdk.login.plugin.realname;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.common.stat.StatUtils;

import java.util.HashMap;

/**
 * Steps of the login flow (3 real-name page shown, 1 real-name done) as stat events.
 */
public class LoginFlowStat {
	public static void report(Activity activity, int step, String extra) {
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("step", String.valueOf(step));
		if (extra != null) {
			attrs.put("extra", extra);
		}
		StatUtils.onEvent(activity, "360sdk_login_flow", attrs);
	}

	public static void report(Activity activity, int step) {
		report(activity, step, null);
	}
}
