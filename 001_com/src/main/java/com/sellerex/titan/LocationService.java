/*
 * start posts a permission task to the UI thread, and the answer returns through
 * onRequestPermissionsResult because this object is also an activity event listener. On a grant,
 * updates start through another posted task. Each fix is handed to the game view's thread with
 * runOnView, and locationChanged carries nativeHandle so the engine can tell which of its objects
 * the fix belongs to.
 */
package com.sellerex.titan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.concurrent.FutureTask;

/**
 * The engine's location source: asks for the permission, sends the last known location, then
 * updates, each with the engine's handle.
 */
public class LocationService implements LocationListener, GameApp.ActivityEventListener {
	final GameApp app;
	final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	final LocationManager locationManager;
	String provider;
	final long nativeHandle;

	public LocationService(long nativeHandle) {
		this.app = GameApp.getInstance();
		this.nativeHandle = nativeHandle;
		this.locationManager = (LocationManager) this.app.getSystemService(Context.LOCATION_SERVICE);
	}

	static native void locationChanged(long handle, double latitude, double longitude);

	public void start() {
		this.app.runOnUiThread(new LocationPermissionTask(this, this));
	}

	public void stop() {
		this.app.runOnUiThread(new LocationStopUpdatesTask(this, this));
	}

	public void openSettings() {
		// The FutureTask only wraps the settings task so it can run as a Runnable; its result is
		// never read.
		this.app.runOnUiThread(new FutureTask<Object>(new OpenLocationSettingsTask(this)));
	}

	void startUpdates() {
		this.app.runOnUiThread(new LocationStartUpdatesTask(this, this));
	}

	/**
	 * Picks the fix with the newest time among the enabled providers and returns null when none
	 * has one. Without permission the SecurityException reaches the caller.
	 */
	static Location getLastKnownLocation(LocationService service) throws SecurityException {
		Location best = null;
		for (String provider : service.locationManager.getProviders(true)) {
			Location location = service.locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.app.runOnView(new LocationChangedTask(this, location));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1 is handled; for any other code the listener stays registered.
		if (requestCode == 1) {
			this.app.removeActivityEventListener(this);
			// Only the first grant result is checked. An empty array, as after a cancelled
			// request, starts nothing.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startUpdates();
			}
		}
	}
}
