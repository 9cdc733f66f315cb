/*
 * Callback for a download's end: outcome, URL, path, status, message.
 */
package com.helpshift.media.download.engine.model;

public interface OnDownloadFinishListener {
    void onDownloadFinish(boolean ok, String url, String path, int status, String msg);
}
