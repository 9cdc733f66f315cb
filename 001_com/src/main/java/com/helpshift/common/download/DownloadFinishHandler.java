package com.helpshift.common.download;

import com.helpshift.http.Callback;
import com.helpshift.media.download.engine.model.OnDownloadFinishListener;

/**
 * Tells every callback waiting for the URL how its download ended; on success msg is the etag.
 */
class DownloadFinishHandler implements OnDownloadFinishListener {
    final DownloadManager manager;

    DownloadFinishHandler(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloadFinish(boolean ok, String url, String path, int status, String msg) {
        for (Callback callback : manager.popListeners(url)) {
            if (ok) {
                callback.onSuccess(url, path, msg);
            } else {
                callback.onFailure(url, status);
            }
        }
    }
}
