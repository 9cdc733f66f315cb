/*
 * Receives each observation package from Adjust, serializes it to JSON with one shared Gson
 * instance, gzips it with BrirodexManager.compress and posts the bytes to the game view thread
 * inside a BrirodexSendTask. If compression throws IOException the package is dropped without a
 * report.
 */
package com.sellerex.titan;

import com.adjust.sdk.ObservationPackage;
import com.adjust.sdk.OnObservationPackageListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import proguard.optimize.gson._OptimizedTypeAdapterFactory;

import java.io.IOException;

class BrirodexSendListener implements OnObservationPackageListener {
    private static final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new _OptimizedTypeAdapterFactory()).create();
    final BrirodexManager manager;

    BrirodexSendListener(BrirodexManager manager) {
        this.manager = manager;
    }

    @Override
    public void sendPackage(final ObservationPackage pack) {
        try {
            final byte[] gzipBytes = BrirodexManager.compress(gson.toJson(pack));

            BrirodexManager.gameApp.runOnView(new BrirodexSendTask(this, gzipBytes));
        } catch (IOException ignored) {}
    }
}
