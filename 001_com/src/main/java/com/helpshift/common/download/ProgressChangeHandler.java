package com.helpshift.common.download;

import com.helpshift.http.Callback;
import com.helpshift.media.download.engine.model.OnProgressChangeListener;

/**
 * Passes a download's progress (percent) to every callback waiting for that URL.
 */
class ProgressChangeHandler implements OnProgressChangeListener {
    final DownloadManager manager;

    ProgressChangeHandler(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProgressChange(String url, int percent) {
        for (Callback callback : manager.getListeners(url)) {
            callback.onCode(percent);
        }
    }
}
