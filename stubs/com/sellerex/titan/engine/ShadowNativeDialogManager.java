package com.sellerex.titan.engine;

import com.sellerex.titan.NativeDialogManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the native alert dialog's button report (see Engine).
 */
@Implements(NativeDialogManager.class)
public class ShadowNativeDialogManager {
	@Implementation
	protected void buttonPressed(int dialogId, int button) {
		Engine.record("buttonPressed", dialogId, button);
	}
}
