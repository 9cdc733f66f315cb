/*
 * Callback for a download's progress, as a percent per URL.
 */
package com.helpshift.media.download.engine.model;

public interface OnProgressChangeListener {
    void onProgressChange(String url, int percent);
}
