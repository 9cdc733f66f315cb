/*
 * Starts location updates when fine location permission is already granted; otherwise registers
 * the listener for activity events and requests the service's permissions, leaving the result to
 * that listener.
 */
package com.sellerex.titan;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

class LocationPermissionTask implements Runnable {
    final LocationService service;
    final LocationService listener;

    LocationPermissionTask(LocationService service, LocationService listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        if(ActivityCompat.checkSelfPermission(this.service.app, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The listener is registered before the request so it is in place when the result
            // arrives; the request code is 1.
            this.service.app.addActivityEventListener(this.listener);
            ActivityCompat.requestPermissions(this.service.app, this.service.permissions, 1);
        }
        else {
            this.service.startUpdates();
        }
    }
}
