package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Intent;

public class IntentUtil {
	/** The launching intent's extra parameter ("extra_param"), "" when there is none. */
	public static String getExtraParam(Intent intent) {
		String extra = intent == null ? null : intent.getStringExtra("extra_param");
		return extra == null ? "" : extra;
	}
}
