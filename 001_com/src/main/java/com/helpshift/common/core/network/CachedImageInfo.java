package com.helpshift.common.core.network;

import java.io.Serializable;

/**
 * What the image cache keeps per URL: the etag of the stored file, when it was fetched and
 * whether that fetch worked.
 */
public class CachedImageInfo implements Serializable {
    public final String url;
    public final String etag;
    public long fetchTime;
    public boolean successful;

    public CachedImageInfo(String url, String etag, long fetchTime, boolean successful) {
        this.url = url;
        this.etag = etag;
        this.fetchTime = fetchTime;
        this.successful = successful;
    }
}
