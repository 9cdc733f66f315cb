package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file, shared by its helpers.
 */
public class SdkPrefs {
	public static SharedPreferences get(Context context) {
		return context.getApplicationContext().getSharedPreferences("qihoo_gamecenter_sdk", Context.MODE_PRIVATE);
	}
}
