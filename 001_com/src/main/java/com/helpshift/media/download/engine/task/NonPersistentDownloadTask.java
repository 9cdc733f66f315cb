/*
 * Writes downloads to an hs_downloads folder under the JVM temp directory, opening a plain
 * connection instead of a DownloadConnection.
 */
package com.helpshift.media.download.engine.task;

import com.helpshift.common.download.DownloaderListener;
import com.helpshift.media.download.engine.DownloadProgressDispatcher;
import com.helpshift.media.download.engine.DownloadWorker;
import com.helpshift.media.download.engine.model.DownloadSpec;

import java.io.File;

/**
 * A download that is not kept: it goes to the temporary folder.
 */
public class NonPersistentDownloadTask extends DownloadTask {
    public NonPersistentDownloadTask(DownloadSpec spec, DownloaderListener listener, DownloadProgressDispatcher dispatcher, DownloadWorker worker) {
        // With no DownloadConnection the spec's etag is never sent, so every request is
        // unconditional.
        super(spec, null, listener, dispatcher, worker);
    }

    @Override
    File targetDir() {
        return new File(System.getProperty("java.io.tmpdir"), "hs_downloads");
    }
}
