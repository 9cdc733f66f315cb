package com.sellerex.titan;

import com.adjust.sdk.ObservationPackage;
import com.adjust.sdk.OnObservationPackageListener;
import com.google.gson.Gson;

import java.io.IOException;

class BrirodexSendListener implements OnObservationPackageListener {
    final BrirodexManager manager;

    BrirodexSendListener(BrirodexManager manager) {
        this.manager = manager;
    }

    @Override
    public void sendPackage(final ObservationPackage pack) {
        try {
            // Compression runs on the callback's thread and only the native send is posted. If
            // compression throws an IOException, the package is dropped.
            final byte[] gzip_bytes = BrirodexManager.compress(new Gson().toJson(pack));

            BrirodexManager.gameApp.runOnView(new BrirodexSendTask(this, gzip_bytes));
        } catch (IOException ignored) {}
    }
}
