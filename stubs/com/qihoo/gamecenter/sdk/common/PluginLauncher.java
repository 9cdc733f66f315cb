// Stand-in for the 360 SDK's plug-in host (not served): the launcher side. Plug-ins the host holds are
// registered by name; launch() runs a registered plug-in in a CallbackActivity, whose execCallback answers
// the launch's callback. A request for a screen no plug-in here provides (e.g. the real-name page) goes to
// the SDK entry, Matrix. Each launch is recorded.
package com.qihoo.gamecenter.sdk.common;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginLauncher {
	/** A plug-in: run() is called in its host activity before the activity's content is made. */
	public interface Plugin {
		void run(ActivityHost host, Intent intent);
	}

	public static final String EXTRA_PLUGIN = "plugin";
	private static final String EXTRA_REQUEST = "plugin_request";

	private static final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private static final Map<Integer, IDispatcherCallback> pending = new HashMap<Integer, IDispatcherCallback>();
	private static int nextRequest;
	public static final List<Intent> launches = new ArrayList<Intent>();

	public static synchronized void register(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public static synchronized void reset() {
		plugins.clear();
		pending.clear();
		launches.clear();
	}

	public static String getSdkVersion() {
		return String.valueOf(SDKVersion.SDK_NEW_VERSION_CODE);
	}

	public static void launch(Activity activity, Intent intent, IDispatcherCallback callback) {
		Intent shown = new Intent(intent);
		String name = intent.getStringExtra(EXTRA_PLUGIN);
		synchronized (PluginLauncher.class) {
			launches.add(new Intent(intent));
			if (name == null || !plugins.containsKey(name)) {
				shown.setClass(activity, ContainerActivity.class);
				Matrix.invokeActivity(activity, shown, callback);
				return;
			}
			int request = ++nextRequest;
			pending.put(request, callback);
			shown.setClass(activity, CallbackActivity.class).putExtra(EXTRA_REQUEST, request);
		}
		activity.startActivity(shown);
	}

	static synchronized Plugin pluginFor(Intent intent) {
		return intent == null ? null : plugins.get(intent.getStringExtra(EXTRA_PLUGIN));
	}

	static void deliver(Intent intent, String result) {
		IDispatcherCallback callback;
		synchronized (PluginLauncher.class) {
			callback = pending.remove(intent.getIntExtra(EXTRA_REQUEST, 0));
		}
		if (callback != null) {
			callback.onFinished(result);
		}
	}
}
