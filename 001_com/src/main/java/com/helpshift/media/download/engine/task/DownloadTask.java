/*
 * Runs one download on whatever thread executes it. It opens the connection (the spec's
 * conditional one, or a plain one when none is given), accepts only a 2xx status, and copies the
 * body into a file in the folder the subclass returns. It then tells the worker and then the
 * dispatcher. Subclasses supply only targetDir(), so status handling, file naming and progress are
 * the same for every storage choice.
 */
package com.helpshift.media.download.engine.task;

import android.net.Uri;

import com.helpshift.common.download.DownloaderListener;
import com.helpshift.media.download.engine.DownloadProgressDispatcher;
import com.helpshift.media.download.engine.DownloadWorker;
import com.helpshift.media.download.engine.model.DownloadSpec;
import com.helpshift.media.download.engine.network.DownloadConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Streams one URL into a file in the folder the subclass picks, reporting progress and the end
 * (the response's etag on success, the HTTP status on failure; 0 without an answer).
 */
public abstract class DownloadTask implements Runnable {
    final DownloadSpec spec;
    final DownloadConnection connection;
    final DownloaderListener listener;
    final DownloadProgressDispatcher dispatcher;
    final DownloadWorker worker;

    DownloadTask(DownloadSpec spec, DownloadConnection connection, DownloaderListener listener,
            DownloadProgressDispatcher dispatcher, DownloadWorker worker) {
        this.spec = spec;
        this.connection = connection;
        this.listener = listener;
        this.dispatcher = dispatcher;
        this.worker = worker;
    }

    /**
     * Called only after a 2xx response; run() then creates the folder and any missing parents.
     */
    abstract File targetDir();

    @Override
    public void run() {
        // Stays 0 when the request fails before a response code is read, so that failure is
        // reported with status 0.
        int status = 0;
        try {
            // Without a DownloadConnection a plain connection is opened and no If-None-Match is
            // sent; the cast requires an http or https URL.
            HttpURLConnection http = connection != null ? connection.connect() : (HttpURLConnection) new URL(spec.url).openConnection();
            status = http.getResponseCode();
            // Anything outside 200–299 is a failure with its status and no path. For example, a
            // 304 answer to the etag check arrives here with ok false and status 304.
            if (status < 200 || status >= 300) {
                http.disconnect();
                dispatcher.onFinish(false, spec.url, null, status, null);
                return;
            }
            // The folder is resolved only after a good status, so a failed request creates no
            // folders.
            File dir = targetDir();
            dir.mkdirs();
            // With no given name, the file name is the URL's hashCode in hex, an underscore and
            // the URL's last path segment, so a URL ending in /report.pdf gives
            // "<hex>_report.pdf". Two URLs ending in the same segment get different names unless
            // their hashes collide.
            String name = spec.fileName != null ? spec.fileName : Integer.toHexString(spec.url.hashCode()) + "_" + Uri.parse(spec.url).getLastPathSegment();
            File file = new File(dir, name);
            // This is -1 when the server sends no length, and then no progress is reported.
            long total = http.getContentLengthLong();
            long done = 0;
            // FileOutputStream replaces any existing file of that name; try-with-resources closes
            // both streams even when the copy throws.
            try (InputStream in = http.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The percent is done*100/total, rounded down: 4096 of 8192 bytes gives 50.
                    // Long arithmetic keeps done*100 from overflowing for large files.
                    if (total > 0) {
                        dispatcher.onProgress(spec.url, (int) (done * 100 / total));
                    }
                }
            }
            // The response's ETag (null if absent) goes into the last argument of the success
            // report, the slot where failures carry a message.
            String etag = http.getHeaderField("ETag");
            http.disconnect();
            // The worker gets the finished path before any finish callback is dispatched.
            worker.onDownloaded(spec.url, file.getAbsolutePath());
            dispatcher.onFinish(true, spec.url, file.getAbsolutePath(), status, etag);
        } catch (IOException e) {
            // Connection and file errors end here with the status seen so far (0 if none) and the
            // exception's message.
            dispatcher.onFinish(false, spec.url, null, status, e.getMessage());
        }
    }
}
