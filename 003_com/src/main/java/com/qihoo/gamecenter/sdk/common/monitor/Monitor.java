package com.qihoo.gamecenter.sdk.common.monitor;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.StatReporter;

import java.util.HashMap;

/**
 * Failure reports of the SDK's flows, sent as stat events.
 */
public class Monitor {
	public static void report(Context context, String event, String data) {
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("data", data);
		StatReporter.onEvent(context, event, attrs);
	}
}
