package com.helpshift.media.download.engine.model;

/**
 * One file to download: its URL, whether it may be shown to other apps, a file name to use (or
 * null) and the etag of the copy already held (or null).
 */
public class DownloadSpec {
    public final String url;
    public final boolean isVisible;
    public final String fileName;
    public final String etag;

    public DownloadSpec(String url, boolean isVisible, String fileName, String etag) {
        this.url = url;
        this.isVisible = isVisible;
        this.fileName = fileName;
        this.etag = etag;
    }
}
