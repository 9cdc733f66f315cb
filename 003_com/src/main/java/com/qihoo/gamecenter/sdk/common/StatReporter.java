package com.qihoo.gamecenter.sdk.common;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.LogUtil;

import java.util.Map;

/**
 * The SDK's stat events: written to the SDK log under the tag "QHStat".
 */
public class StatReporter {
	public static void onEvent(Context context, String event, Map<String, String> attrs) {
		LogUtil.debug("QHStat", event, attrs == null ? "" : " " + attrs);
	}
}
