/*
 * Callable that opens the system location source settings screen and returns true once
 * startActivity returns; an exception from startActivity propagates out of call.
 */
package com.sellerex.titan;

import android.content.Intent;

import java.util.concurrent.Callable;

class OpenLocationSettingsTask implements Callable {
    final LocationService service;

    OpenLocationSettingsTask(LocationService service) {
        this.service = service;
    }

    @Override
    public Object call() throws Exception {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        this.service.app.startActivity(intent);
        return Boolean.valueOf(true);
    }
}
