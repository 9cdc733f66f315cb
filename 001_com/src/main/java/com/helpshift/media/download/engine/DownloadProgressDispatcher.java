/*
 * Routes a download's events to the listener queues the Downloader keeps per URL. Progress goes to
 * every listener registered for that URL. Finish removes both queues for the URL and then calls
 * each finish listener, so progress arriving afterwards reaches no one.
 */
package com.helpshift.media.download.engine;

import com.helpshift.media.download.engine.model.OnDownloadFinishListener;
import com.helpshift.media.download.engine.model.OnProgressChangeListener;

import java.util.Queue;

/**
 * Hands a download's progress and end to the listeners registered for its URL; the end removes
 * them.
 */
public class DownloadProgressDispatcher {
    final Downloader downloader;

    public DownloadProgressDispatcher(Downloader downloader) {
        this.downloader = downloader;
    }

    public void onProgress(String url, int percent) {
        Queue<OnProgressChangeListener> listeners = downloader.progressListeners.get(url);
        if (listeners != null) {
            for (OnProgressChangeListener listener : listeners) {
                listener.onProgressChange(url, percent);
            }
        }
    }

    public void onFinish(boolean ok, String url, String path, int status, String msg) {
        downloader.progressListeners.remove(url);
        // remove both takes and clears the queue, so a second onFinish for the same URL finds null
        // and calls no listener again.
        Queue<OnDownloadFinishListener> listeners = downloader.finishListeners.remove(url);
        if (listeners != null) {
            for (OnDownloadFinishListener listener : listeners) {
                listener.onDownloadFinish(ok, url, path, status, msg);
            }
        }
    }
}
