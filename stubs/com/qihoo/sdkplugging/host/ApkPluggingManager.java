// Stand-in for the 360 SDK's plug-in host (not served). The plug-in APK and its cloud settings are not here:
// the run sets what the host reports (whether the plug-in works, its version, the real-name code, the cloud
// switch), and every command sent to the host or a plug-in is recorded for reading back.
package com.qihoo.sdkplugging.host;

import java.util.ArrayList;
import java.util.List;

public class ApkPluggingManager {
	public static class Command {
		public final int type;
		public final int plugin;
		public final int code;
		public final ArrayList<Object> params;

		Command(int type, int plugin, int code, ArrayList<Object> params) {
			this.type = type;
			this.plugin = plugin;
			this.code = code;
			this.params = params;
		}
	}

	private static final ApkPluggingManager INSTANCE = new ApkPluggingManager();

	/** Set by the run. */
	public static boolean pluginWorks;
	public static int mainPluginVersion;
	public static int paySMZcode;
	public static boolean realNameWithPlugin;

	public static final List<Command> hostCommands = new ArrayList<Command>();
	public static final List<Command> pluginCommands = new ArrayList<Command>();

	public static ApkPluggingManager getInstance() {
		return INSTANCE;
	}

	public static void reset() {
		pluginWorks = false;
		mainPluginVersion = 0;
		paySMZcode = 0;
		realNameWithPlugin = false;
		hostCommands.clear();
		pluginCommands.clear();
	}

	public static boolean apkPluginIsWork() {
		return pluginWorks;
	}

	public boolean isPluginCanWork() {
		return pluginWorks;
	}

	public void sendCommandToHostHandler(int type, int plugin, int code, ArrayList<Object> params) {
		hostCommands.add(new Command(type, plugin, code, params));
	}

	public void doPluggingCommand(int type, int plugin, int code, ArrayList<Object> params) {
		pluginCommands.add(new Command(type, plugin, code, params));
	}

	public int getPaySMZcode() {
		return paySMZcode;
	}

	public int getMainPluginV() {
		return mainPluginVersion;
	}

	public boolean isDoRealNameWithPlugin() {
		return realNameWithPlugin;
	}
}
