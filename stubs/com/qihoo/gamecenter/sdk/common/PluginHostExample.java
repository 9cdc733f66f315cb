// Example of the 360 SDK's plug-in host part (the host program is not served): it registers the login
// plug-ins this project holds with the launcher and starts the Weibo login plug-in from a game activity;
// the plug-in's answer ({"errno","errmsg"}) reaches the game's callback.
package com.qihoo.gamecenter.sdk.common;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.k.WeiboLoginPlugin;

public class PluginHostExample {
	public static void registerPlugins() {
		PluginLauncher.register("weibo", new WeiboLoginPlugin());
	}

	public static void startWeiboLogin(Activity game, IDispatcherCallback answer) {
		registerPlugins();
		PluginLauncher.launch(game, new Intent().putExtra(PluginLauncher.EXTRA_PLUGIN, "weibo"), answer);
	}
}
