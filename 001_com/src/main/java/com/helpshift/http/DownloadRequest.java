package com.helpshift.http;

/**
 * Asks for one file to be fetched: its URL, a file name to use (or null) and whether it may be
 * shown to other apps. The first constructor leaves etag null and fromCache false; those two
 * fields stay mutable so they can be set afterwards.
 */
public class DownloadRequest {

    public final String url;
    public final String body;
    public final String fileName;
    public final boolean isVisible;
    public String etag;
    public boolean fromCache;

    public DownloadRequest(String url, String body, String fileName, boolean isVisible) {
        this.url = url;
        this.body = body;
        this.fileName = fileName;
        this.isVisible = isVisible;
    }

    public DownloadRequest(String url, String body, String fileName, boolean isVisible, String etag, boolean fromCache) {
        this.url = url;
        this.body = body;
        this.fileName = fileName;
        this.isVisible = isVisible;
        this.etag = etag;
        this.fromCache = fromCache;
    }
}
