/*
 * Stops location updates for the listener and removes it from the app's activity event listeners;
 * a SecurityException is swallowed.
 */
package com.sellerex.titan;

class LocationStopUpdatesTask implements Runnable {
    final LocationService service;
    final LocationService listener;

    LocationStopUpdatesTask(LocationService service, LocationService listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            this.service.locationManager.removeUpdates(this.listener);
            this.service.app.removeActivityEventListener(this.listener);
        } catch (SecurityException e) {
        }
    }
}
