/*
 * Stores downloads in a helpshift/downloads subfolder of the app's internal files folder, which
 * other apps cannot read.
 */
package com.helpshift.media.download.engine.task;

import android.content.Context;

import com.helpshift.common.download.DownloaderListener;
import com.helpshift.media.download.engine.DownloadProgressDispatcher;
import com.helpshift.media.download.engine.DownloadWorker;
import com.helpshift.media.download.engine.model.DownloadSpec;
import com.helpshift.media.download.engine.network.DownloadConnection;

import java.io.File;

/**
 * Downloads into the app's private files folder.
 */
public class InternalStorageDownloadTask extends DownloadTask {
    final Context context;

    public InternalStorageDownloadTask(Context context, DownloadSpec spec, DownloadConnection connection, DownloaderListener listener,
            DownloadProgressDispatcher dispatcher, DownloadWorker worker) {
        super(spec, connection, listener, dispatcher, worker);
        this.context = context;
    }

    @Override
    File targetDir() {
        // run() creates this nested path with mkdirs, so neither level has to exist beforehand.
        return new File(context.getFilesDir(), "helpshift/downloads");
    }
}
