/*
 * Runnable that passes a location's latitude and longitude, with the service's native handle, to
 * the static LocationService.locationChanged.
 */
package com.sellerex.titan;

import android.location.Location;

class LocationChangedTask implements Runnable {
    final LocationService service;
    final Location location;

    LocationChangedTask(LocationService service, Location location) {
        this.service = service;
        this.location = location;
    }

    @Override
    public void run() {
        LocationService.locationChanged(this.service.nativeHandle, this.location.getLatitude(), this.location.getLongitude());
    }
}
