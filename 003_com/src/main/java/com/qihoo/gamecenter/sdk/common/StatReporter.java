package com.qihoo.gamecenter.sdk.common;

import android.content.Context;

import com.qihoo.qpush.report.QHStatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's stat events: handed to the stats agent, QHStatAgent.
 */
public class StatReporter {
	public static void onEvent(Context context, String event, Map<String, String> attrs) {
		QHStatAgent.onEvent(context, event, attrs == null ? new HashMap<String, String>() : new HashMap<String, String>(attrs));
	}
}
