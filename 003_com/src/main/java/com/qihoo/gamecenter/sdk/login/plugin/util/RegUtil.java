package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.config.AppInfo;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the upstream-SMS registration.
 */
public class RegUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A fresh 8-digit code that ties the SMS to the check requests. */
	public static String createRandCode(Context context) {
		return String.valueOf(10000000 + RANDOM.nextInt(90000000));
	}

	public static String buildMonitorData(int errno, String code, String msg) {
		try {
			return new JSONObject().put("errno", errno).put("code", code).put("msg", msg).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The URL that tells whether the SMS carrying randCode has reached the server. */
	public static String buildCheckUrl(Context context, String randCode, String mobile, String extra) {
		StringBuilder url = new StringBuilder("http://passport.gamesdk.example/api.php?method=UpSms.check");
		url.append("&randcode=").append(EncodeUtil.encode(randCode));
		url.append("&appkey=").append(EncodeUtil.encode(AppInfo.getAppKey(context)));
		if (mobile != null) {
			url.append("&mobile=").append(EncodeUtil.encode(mobile));
		}
		url.append("&extra=").append(EncodeUtil.encode(extra == null ? "" : extra));
		return url.toString();
	}
}
