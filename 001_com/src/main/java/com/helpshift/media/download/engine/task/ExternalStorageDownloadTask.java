/*
 * Picks the download folder from three choices in order: an explicit external folder path, the
 * shared public Downloads folder, or the app's own external Downloads folder.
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
 * Below Android Q, with the storage permission: downloads into the given external folder, or into
 * the public Downloads folder where writing there is allowed, else the app's external folder.
 */
public class ExternalStorageDownloadTask extends DownloadTask {
    final Context context;
    /**
     * When non-null this path is used as given and overrides allowWriteInSpecialDir.
     */
    final String externalStorageDir;
    /**
     * Consulted only when no explicit folder is given.
     */
    final boolean allowWriteInSpecialDir;

    public ExternalStorageDownloadTask(Context context, DownloadSpec spec, String externalStorageDir, boolean allowWriteInSpecialDir,
            DownloadConnection connection, DownloaderListener listener, DownloadProgressDispatcher dispatcher, DownloadWorker worker) {
        super(spec, connection, listener, dispatcher, worker);
        this.context = context;
        this.externalStorageDir = externalStorageDir;
        this.allowWriteInSpecialDir = allowWriteInSpecialDir;
    }

    @Override
    File targetDir() {
        // A given folder wins even if writing to the public folder is allowed.
        if (externalStorageDir != null) {
            return new File(externalStorageDir);
        }
        // The public Downloads folder is shared with other apps, while the app-specific one sits
        // on external storage, belongs to this app and is removed when the app is uninstalled.
        return allowWriteInSpecialDir ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
