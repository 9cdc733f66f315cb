// Stand-in for the Umeng push SDK (outside code). There is no Umeng server here: register gives a device
// token made from the app's package (or fails when the run sets a failure); enable / disable succeed and
// switch the agent; every call is recorded.
package com.umeng.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushAgent {
	private static PushAgent instance;

	/** Set by the run: the error code register answers with (null: register succeeds). */
	public static String registerFailure;

	public final List<String> calls = new ArrayList<String>();
	public String deviceToken;
	public boolean enabled;
	private final String packageName;

	private PushAgent(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public static synchronized void reset() {
		instance = null;
		registerFailure = null;
	}

	public void register(IUmengRegisterCallback callback) {
		calls.add("register");
		if (registerFailure != null) {
			callback.onFailure(registerFailure, "register failed");
			return;
		}
		deviceToken = Integer.toHexString(packageName.hashCode()) + Long.toHexString(System.nanoTime());
		callback.onSuccess(deviceToken);
	}

	public void unregister() {
		calls.add("unregister");
		deviceToken = null;
	}

	public void enable(IUmengCallback callback) {
		calls.add("enable");
		enabled = true;
		callback.onSuccess();
	}

	public void disable(IUmengCallback callback) {
		calls.add("disable");
		enabled = false;
		callback.onSuccess();
	}
}
