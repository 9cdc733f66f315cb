package com.helpshift.common.download;

import com.helpshift.common.core.network.FetchConfig;

/**
 * The request a download task runs for: the manager and who asked.
 */
public class DownloaderListener {
    final DownloadManager manager;
    public final FetchConfig config;

    DownloaderListener(DownloadManager manager, FetchConfig config) {
        this.manager = manager;
        this.config = config;
    }
}
