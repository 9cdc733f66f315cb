package com.sellerex.titan.engine;

import com.sellerex.titan.SupercellId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the SupercellId natives the Java side calls (see Engine).
 */
@Implements(SupercellId.class)
public class ShadowSupercellId {
	@Implementation
	protected void windowDidDismiss() {
		Engine.record("windowDidDismiss");
	}
}
