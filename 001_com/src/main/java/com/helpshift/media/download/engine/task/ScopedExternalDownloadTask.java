/*
 * Stores downloads in the app-specific Downloads folder on external storage, obtained through the
 * context; writing there needs no storage permission.
 */
package com.helpshift.media.download.engine.task;

import android.content.Context;
import android.os.Environment;

import com.helpshift.common.download.DownloaderListener;
import com.helpshift.media.download.engine.DownloadProgressDispatcher;
import com.helpshift.media.download.engine.DownloadWorker;
import com.helpshift.media.download.engine.model.DownloadSpec;
import com.helpshift.media.download.engine.network.DownloadConnection;

import java.io.File;

/**
 * Android Q and above: downloads into the app's own external Downloads folder (no permission).
 */
public class ScopedExternalDownloadTask extends DownloadTask {
    final Context context;

    public ScopedExternalDownloadTask(Context context, DownloadSpec spec, DownloadConnection connection, DownloaderListener listener,
            DownloadProgressDispatcher dispatcher, DownloadWorker worker) {
        super(spec, connection, listener, dispatcher, worker);
        this.context = context;
    }

    @Override
    File targetDir() {
        // This can be null when shared storage is unavailable; files placed here are removed when
        // the app is uninstalled.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
