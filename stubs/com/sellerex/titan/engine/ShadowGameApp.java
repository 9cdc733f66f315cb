package com.sellerex.titan.engine;

import com.sellerex.titan.GameApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in for GameApp's native methods (see Engine).
 */
@Implements(GameApp.class)
public class ShadowGameApp extends ShadowActivity {
	@Implementation
	protected static void nOnStart() {
		Engine.record("nOnStart");
	}

	@Implementation
	protected static void nOnResume() {
		Engine.record("nOnResume");
	}

	@Implementation
	protected static void nOnPause() {
		Engine.record("nOnPause");
	}

	@Implementation
	protected static void nOnStop() {
		Engine.record("nOnStop");
	}

	@Implementation
	protected static void nSetBeldelinSwitchAccountRequested() {
		Engine.record("nSetBeldelinSwitchAccountRequested");
	}

	@Implementation
	protected static int getAllowedScreenRotations() {
		return Engine.allowedScreenRotations;
	}

	@Implementation
	protected static void nOnDisplayAdded(int displayId) {
		Engine.record("nOnDisplayAdded", displayId);
	}

	@Implementation
	protected static void nOnDisplayRemoved(int displayId) {
		Engine.record("nOnDisplayRemoved", displayId);
	}

	@Implementation
	protected static void nOnDisplayChanged(int displayId) {
		Engine.record("nOnDisplayChanged", displayId);
	}

	@Implementation
	protected static void setSafeMargins(int bottom, int top, int left, int right) {
		Engine.record("setSafeMargins", bottom, top, left, right);
	}

	@Implementation
	protected static void setPushNotificationValues(int kind, String title, String body) {
		Engine.record("setPushNotificationValues", kind, title, body);
	}
}
