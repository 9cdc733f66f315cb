package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's package.
 */
public class ResourceUtil {
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static int getStyleId(String name) {
		return appContext == null ? 0 : appContext.getResources().getIdentifier(name, "style", appContext.getPackageName());
	}
}
