package com.qihoo.pushsdk.cx;

import android.content.Context;

import com.qihoo.pushsdk.utils.SharePreferenceUtils;

/**
 * The push client's settings: the test-server switch (system property qihoo.push.testserver), the
 * SDK version, and whether the app uses the open-API host list.
 */
public class PushClientConfig {
	public static final String SDK_VERSION = "1.0.0";

	public static boolean isIsTestServer() {
		return Boolean.getBoolean("qihoo.push.testserver");
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	public static boolean isSupportOpenApi(Context context) {
		return SharePreferenceUtils.getInstance(context).getSupportOpenApi();
	}
}
