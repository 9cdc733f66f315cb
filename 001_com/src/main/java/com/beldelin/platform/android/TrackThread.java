/*
 * Issues one GET to the given URL with the bundle as its parameters and ignores the answer.
 */
package com.beldelin.platform.android;

import android.os.Bundle;

import java.io.IOException;

/**
 * Sends one push track to the track URL.
 */
class TrackThread extends Thread {
    final String url;
    final Bundle params;

    TrackThread(String url, Bundle params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            // An IOException is logged under the notice tag, and the track is not sent again.
            BeldelinUtil.openUrl(url, "GET", params, "");
        } catch (IOException e) {
            BeldelinUtil.logd("BeldelinNoticeUtil", "track error:" + e.getMessage());
        }
    }
}
