/*
 * Gives the download code HttpURLConnections with ten-second connect and read timeouts. It also
 * gives the downloads folder, either under a storage root or under the app's internal files
 * folder, resolved through StorageParentDirFetcher.
 */
package com.helpshift.common.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What the download engine needs from the SDK: connections to a URL and the download folders.
 */
public class FetcherAdapter {
    final StorageParentDirFetcher dirs;

    public FetcherAdapter(StorageParentDirFetcher dirs) {
        this.dirs = dirs;
    }

    /**
     * Only creates the connection object; nothing is sent until the caller connects or reads.
     */
    public HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    public File getDir(File root) {
        return dirs.getParentDir(root);
    }

    public File getInternalDir(Context context) {
        return dirs.getInternalDir(context);
    }
}
