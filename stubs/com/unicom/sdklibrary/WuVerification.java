// Stand-in for the China Unicom one-click login SDK (outside code). There is no operator gateway here: the
// run sets the SIM's number and the token the gateway hands out; each call answers through the caller's
// listener from that, and records what it was handed.
package com.unicom.sdklibrary;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class WuVerification {
	private static WuVerification instance;

	/** Set by the run: the SIM's number, or null when the gateway cannot tell it. */
	public static String gatewayMobile;
	/** Set by the run: the token the gateway hands out, or null when it gives none. */
	public static String gatewayToken;
	public static boolean debug;

	public String appId;
	public String appKey;
	public boolean initialized;

	public static synchronized WuVerification getInstance() {
		if (instance == null) {
			instance = new WuVerification();
		}
		return instance;
	}

	public static synchronized void reset() {
		instance = null;
		gatewayMobile = null;
		gatewayToken = null;
	}

	public static void wuSetDebug(boolean on) {
		debug = on;
	}

	public void init(Context context, String appKey, String appId, ResultListener listener) {
		this.appKey = appKey;
		this.appId = appId;
		initialized = appKey != null && appKey.length() > 0 && appId != null && appId.length() > 0;
		listener.callBack(answer(initialized ? "0" : "1", null, null));
	}

	public void preLogin(Context context, int timeoutMs, ResultListener listener) {
		if (!initialized || gatewayMobile == null || gatewayMobile.length() < 7) {
			listener.callBack(answer("2", null, null));
			return;
		}
		String masked = gatewayMobile.substring(0, 3) + "****" + gatewayMobile.substring(gatewayMobile.length() - 4);
		listener.callBack(answer("0", "maskMobile", masked));
	}

	public void login(Context context, int timeoutMs, ResultListener listener) {
		if (!initialized || gatewayToken == null) {
			listener.callBack(answer("3", null, null));
			return;
		}
		listener.callBack(answer("0", "accessToken", gatewayToken));
	}

	private static String answer(String code, String key, String value) {
		try {
			JSONObject json = new JSONObject().put("code", code);
			if (key != null) {
				json.put(key, value);
			}
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
