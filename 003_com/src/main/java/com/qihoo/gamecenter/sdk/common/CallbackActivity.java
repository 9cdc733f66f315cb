package com.qihoo.gamecenter.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity a plug-in runs in: PluginLauncher starts it for a launch, the plug-in installs its
 * control from run(), and execCallback hands the plug-in's result to the launch's callback.
 */
public class CallbackActivity extends Activity implements ActivityHost {
	private BaseActivityControl control;

	public void setActivityControl(BaseActivityControl control) {
		this.control = control;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PluginLauncher.Plugin plugin = PluginLauncher.pluginFor(getIntent());
		if (plugin == null) {
			finish();
			return;
		}
		plugin.run(this, getIntent());
		if (control != null) {
			control.onCreateControl(savedInstanceState);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (control != null) {
			control.onActivityResultControl(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (control != null) {
			control.onBackPressedControl();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (control != null) {
			control.onDestroyControl();
		}
		super.onDestroy();
	}

	public void execCallback(String result) {
		PluginLauncher.deliver(getIntent(), result);
	}
}
