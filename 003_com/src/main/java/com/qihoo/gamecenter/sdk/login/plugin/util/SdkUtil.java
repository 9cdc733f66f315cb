/*
 * Gives the plug-ins the SDK version from PluginLauncher and switches a plug-in window between
 * full screen and showing the status bar.
 */
package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.app.Activity;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.common.PluginLauncher;

public class SdkUtil {
	public static String getSdkVersion() {
		return PluginLauncher.getSdkVersion();
	}

	/** Shows the plug-in's window full screen or with the status bar. */
	public static void applyWindowMode(boolean fullScreen, Activity activity) {
		// Only the full-screen window flag is set or cleared; other window flags are left as they
		// were.
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
