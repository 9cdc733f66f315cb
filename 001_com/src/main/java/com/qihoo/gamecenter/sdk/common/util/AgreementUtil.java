package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;

public class AgreementUtil {
	/** Whether the user has agreed to the SDK's user agreement (saved by the agreement page). */
	public static boolean isAgreed(Context context) {
		return SdkPrefs.get(context).getBoolean("agreement_agreed", false);
	}
}
