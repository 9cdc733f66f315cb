package com.sellerex.titan.engine;

import com.sellerex.titan.VirtualKeyboardHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the soft keyboard's native methods (see Engine).
 */
@Implements(VirtualKeyboardHandler.class)
public class ShadowVirtualKeyboardHandler {
	@Implementation
	protected static void keyboardSizeChanged(float w, float h) {
		Engine.record("keyboardSizeChanged", w, h);
	}

	@Implementation
	protected static void inputTextChanged(String str) {
		Engine.record("inputTextChanged", str);
	}

	@Implementation
	protected static void inputSelectionChanged(int selStart, int selEnd) {
		Engine.record("inputSelectionChanged", selStart, selEnd);
	}

	@Implementation
	protected static void inputOkPressed() {
		Engine.record("inputOkPressed");
	}

	@Implementation
	protected static void inputKeyboardDismissed() {
		Engine.record("inputKeyboardDismissed");
	}

	@Implementation
	protected static String getFontPath(String fontID) {
		Engine.record("getFontPath", fontID);
		return Engine.fontPath;
	}
}
