/*
 * Forwards stat events to StatReporter. The two-argument form sends the event with a null
 * attribute map.
 */
package com.qihoo.gamecenter.sdk.common.stat;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.StatReporter;

import java.util.HashMap;

public class StatUtils {
	public static void onEvent(Context context, String event, HashMap<String, String> attrs) {
		StatReporter.onEvent(context, event, attrs);
	}

	public static void onEvent(Context context, String event) {
		StatReporter.onEvent(context, event, null);
	}
}
