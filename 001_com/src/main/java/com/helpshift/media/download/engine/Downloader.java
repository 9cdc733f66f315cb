/*
 * Holds the shared state for downloads: the context, fetcher and thread pool passed in, a
 * FilePathStore built from the context, and listener queues keyed by URL. The concurrent maps and
 * queues let pool tasks and callers add and remove listeners without extra locking.
 * DownloadProgressDispatcher reads and clears these maps.
 */
package com.helpshift.media.download.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.helpshift.common.download.FetcherAdapter;
import com.helpshift.media.download.engine.model.OnDownloadFinishListener;
import com.helpshift.media.download.engine.model.OnProgressChangeListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The download engine's state: the running downloads' listeners by URL, the stored paths and the
 * pool the tasks run on.
 */
public class Downloader {
    public final Context context;
    public final FetcherAdapter fetcher;
    public final ThreadPoolExecutor executor;
    public final FilePathStore filePathStore;
    public final Map<String, ConcurrentLinkedQueue<OnDownloadFinishListener>> finishListeners = new ConcurrentHashMap<>();
    public final Map<String, ConcurrentLinkedQueue<OnProgressChangeListener>> progressListeners = new ConcurrentHashMap<>();

    public Downloader(Context context, FetcherAdapter fetcher, ThreadPoolExecutor executor) {
        this.context = context;
        this.fetcher = fetcher;
        this.executor = executor;
        this.filePathStore = new FilePathStore(context);
    }

    /**
     * True on Android 10 (API 29) and later.
     */
    public static boolean isAndroidQOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE for the calling process or this app, and is true only when the
     * permission is granted.
     */
    public boolean hasStoragePermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
