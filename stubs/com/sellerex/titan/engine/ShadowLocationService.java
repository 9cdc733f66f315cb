package com.sellerex.titan.engine;

import com.sellerex.titan.LocationService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the location service's native report (see Engine).
 */
@Implements(LocationService.class)
public class ShadowLocationService {
	@Implementation
	protected static void locationChanged(long handle, double latitude, double longitude) {
		Engine.record("locationChanged", handle, latitude, longitude);
	}
}
