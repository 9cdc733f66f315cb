/*
 * Opens the HTTP connection for one download through the fetcher, adding a conditional-request
 * header only when the spec holds an etag.
 */
package com.helpshift.media.download.engine.network;

import com.helpshift.common.download.FetcherAdapter;
import com.helpshift.media.download.engine.model.DownloadSpec;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A GET of the spec's URL that sends the held copy's etag as If-None-Match.
 */
public class DownloadConnection {
    final DownloadSpec spec;
    final FetcherAdapter fetcher;

    public DownloadConnection(DownloadSpec spec, FetcherAdapter fetcher) {
        this.spec = spec;
        this.fetcher = fetcher;
    }

    public HttpURLConnection connect() throws IOException {
        HttpURLConnection connection = fetcher.open(spec.url);
        // With a null or empty etag no header is added, so the request is unconditional.
        if (spec.etag != null && spec.etag.length() > 0) {
            connection.setRequestProperty("If-None-Match", spec.etag);
        }
        return connection;
    }
}
