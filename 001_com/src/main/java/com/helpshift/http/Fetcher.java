package com.helpshift.http;

/**
 * Starts a download request under a visibility mode and fetch config, reporting results to an http
 * Callback.
 */
public interface Fetcher {
    void fetch(DownloadRequest request, Visibility visibility, com.helpshift.common.core.network.FetchConfig config, Callback fetcherCallback);
    enum Visibility {
        INTERNAL_ONLY,
        EXTERNAL_ONLY,
        EXTERNAL_OR_INTERNAL
    }
}
