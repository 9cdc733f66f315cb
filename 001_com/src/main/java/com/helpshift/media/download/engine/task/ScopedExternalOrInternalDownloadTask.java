/*
 * Prefers the app-specific external Downloads folder and falls back to the internal
 * helpshift/downloads folder that InternalStorageDownloadTask also uses.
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
 * Android Q and above: the app's own external Downloads folder, or its files folder when no
 * external storage is mounted.
 */
public class ScopedExternalOrInternalDownloadTask extends DownloadTask {
    final Context context;

    public ScopedExternalOrInternalDownloadTask(Context context, DownloadSpec spec, DownloadConnection connection, DownloaderListener listener,
            DownloadProgressDispatcher dispatcher, DownloadWorker worker) {
        super(spec, connection, listener, dispatcher, worker);
        this.context = context;
    }

    @Override
    File targetDir() {
        // This is null when shared storage is unavailable, for example when it is unmounted, and
        // that null selects the internal fallback.
        File external = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Because of the fallback, this method never returns a null folder.
        return external != null ? external : new File(context.getFilesDir(), "helpshift/downloads");
    }
}
