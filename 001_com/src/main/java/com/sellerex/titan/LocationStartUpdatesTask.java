/*
 * Delivers the last known location at once, then requests ongoing updates from the best enabled
 * provider with fine accuracy.
 */
package com.sellerex.titan;

import android.location.Criteria;
import android.location.Location;

class LocationStartUpdatesTask implements Runnable {
    final LocationService service;
    final LocationService listener;

    LocationStartUpdatesTask(LocationService service, LocationService listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A SecurityException from missing permission ends the task silently.
        try {
            Location lastLocation = LocationService.getLastKnownLocation(this.service);
            if (lastLocation != null) {
                this.service.onLocationChanged(lastLocation);
            }

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // With enabledOnly true, getBestProvider returns null when no matching provider is
            // enabled, and then no updates are requested.
            this.service.provider = this.service.locationManager.getBestProvider(criteria, true);
            if (this.service.provider != null) {
                // Updates come no more often than every 1000 ms and only after at least 10 metres
                // of movement.
                this.service.locationManager.requestLocationUpdates(this.service.provider, 1000L, 10.0F, listener);
            }
        } catch (SecurityException e) {
        }
    }
}
