package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.util.PrefUtil;

/**
 * Settings of the upstream-SMS registration, as the SDK's cloud config saved them.
 */
public class RegConfig {
	public static String getSmsNumber(Context context, String def) {
		String number = PrefUtil.getString(context, "reg_sms_number");
		return number.length() == 0 ? def : number;
	}
}
