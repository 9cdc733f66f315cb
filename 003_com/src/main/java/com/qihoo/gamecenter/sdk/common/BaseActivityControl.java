package com.qihoo.gamecenter.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A plug-in's handling of its host activity's lifecycle; the defaults do nothing but close on back.
 */
public class BaseActivityControl {
	protected final ActivityHost host;

	public BaseActivityControl(ActivityHost host) {
		this.host = host;
	}

	public void onCreateControl(Bundle savedInstanceState) {
	}

	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroyControl() {
	}

	public void onBackPressedControl() {
		((Activity) host).finish();
	}
}
