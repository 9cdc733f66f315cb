/*
 * Downloads files by url on a shared pool of five threads and reports results to callbacks
 * registered per url. fetch first records the caller's callback and turns the requested visibility
 * into storage settings. It then either reports a saved readable file at once, attaches its
 * handlers to a download of the same url already in flight, or builds a storage-specific task and
 * queues it. The callback map is guarded by this object's lock, and popListeners takes and clears
 * a url's callbacks in one step.
 */
package com.helpshift.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.helpshift.common.util.NamedThreadFactory;
import com.helpshift.common.core.network.FetchConfig;
import com.helpshift.http.Callback;
import com.helpshift.http.Fetcher;
import com.helpshift.http.DownloadRequest;
import com.helpshift.media.download.engine.DownloadProgressDispatcher;
import com.helpshift.media.download.engine.DownloadWorker;
import com.helpshift.media.download.engine.Downloader;
import com.helpshift.media.download.engine.FileUriUtils;
import com.helpshift.media.download.engine.StorageDirType;
import com.helpshift.media.download.engine.model.DownloadDirType;
import com.helpshift.media.download.engine.model.DownloadSpec;
import com.helpshift.media.download.engine.model.OnDownloadFinishListener;
import com.helpshift.media.download.engine.model.OnProgressChangeListener;
import com.helpshift.media.download.engine.network.DownloadConnection;
import com.helpshift.media.download.engine.task.DownloadTask;
import com.helpshift.media.download.engine.task.ExternalStorageDownloadTask;
import com.helpshift.media.download.engine.task.InternalStorageDownloadTask;
import com.helpshift.media.download.engine.task.NonPersistentDownloadTask;
import com.helpshift.media.download.engine.task.ScopedExternalDownloadTask;
import com.helpshift.media.download.engine.task.ScopedExternalOrInternalDownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager implements Fetcher {

    private static final TimeUnit TIMEOUT_UNIT = TimeUnit.SECONDS;

    private Context context;
    private final Downloader downloader;
    /**
     * Holds the callbacks for each url in a HashSet, so registering the same callback twice for
     * one url keeps a single copy. It is only read or changed inside synchronized methods.
     */
    private Map<String, Set<Callback>> listeners;

    public DownloadManager(final Context context, final StorageParentDirFetcher storageParentDirFetcher) {
        this.context = context;
        this.listeners = new HashMap<String, Set<Callback>>();

        FetcherAdapter fetcher = new FetcherAdapter(storageParentDirFetcher);
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        // Core and maximum size are both 5 and the queue is unbounded, so at most five downloads
        // run at once and further tasks wait in order instead of being rejected.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(5, 5, 1, TIMEOUT_UNIT, workQueue, new NamedThreadFactory("sp-dwnld"));
        // fetch uses this Downloader's executor, per-url listener queues and file path store, so
        // every request made through this manager shares them.
        downloader = new Downloader(context, fetcher, threadPoolExecutor);
    }

    @Override
    public final void fetch(DownloadRequest request, Visibility downloadDirState,
                      FetchConfig listener, Callback callback) {
        // Registered before any early return, so the callback is on file even when a saved copy is
        // served immediately below.
        addListener(request.url, callback);
        DownloadSpec downloadSpec = new DownloadSpec(request.url, request.isVisible,
                request.fileName, request.etag);
        // A request marked as from cache is not persisted again.
        boolean shouldPersistDownload = !request.fromCache;

        DownloadDirType strategy;
        boolean allowWrite;
        // Maps the caller's visibility to the engine's directory type, and only internal storage
        // sets allowWriteInSpecialDir to true. Any other value throws IllegalStateException before
        // anything is queued.
        switch (downloadDirState) {
            case INTERNAL_ONLY:
                allowWrite = true;
                strategy = DownloadDirType.INTERNAL_ONLY;
                break;
            case EXTERNAL_ONLY:
                allowWrite = false;
                strategy = DownloadDirType.EXTERNAL_ONLY;
                break;
            case EXTERNAL_OR_INTERNAL:
                allowWrite = false;
                strategy = DownloadDirType.EXTERNAL_OR_INTERNAL;
                break;
            default:
                throw new IllegalStateException("Unsupported download Dir type");
        }

        // Settings are staged on the builder and then copied field by field into the
        // StorageDirType that the worker and the tasks receive.
        StorageDirType.Builder builder = new StorageDirType.Builder();
        builder.shouldPersistDownload = shouldPersistDownload;
        builder.allowWriteInSpecialDir = allowWrite;
        builder.resolveRelativeFiles = true;
        builder.downloadDirState = strategy;
        StorageDirType storageDirType = new StorageDirType();
        storageDirType.shouldPersistDownload = builder.shouldPersistDownload;
        storageDirType.allowWriteInSpecialDir = builder.allowWriteInSpecialDir;
        storageDirType.resolveRelativeFiles = builder.resolveRelativeFiles;
        storageDirType.externalStorageDir = builder.externalStorageDir;
        storageDirType.downloadDirState = builder.downloadDirState;

        // Each handler is built with this manager. The finish handler serves both the saved-copy
        // path below and a new or joined download.
        DownloaderListener downloaderListener = new DownloaderListener(this, listener);

        ProgressChangeHandler progressHandler = new ProgressChangeHandler(this);

        OnDownloadFinishListener finishHandler = new DownloadFinishHandler(this);

        // Serve an already downloaded file if it is still readable
        if (storageDirType.shouldPersistDownload) {
            String url = downloadSpec.url;
            String path = downloader.filePathStore.getFilePath(url);
            if (TextUtils.isEmpty(path)) {
                path = null;
            } else if (FileUriUtils.isUri(path)) {
                if (!FileUriUtils.canRead(downloader.context, path)) {
                    downloader.filePathStore.removeFilePath(url);
                    path = null;
                }
            } else {
                File file = new File(path);
                if (!file.exists() || !file.canRead()) {
                    downloader.filePathStore.removeFilePath(url);
                    path = null;
                }
            }
            if (!TextUtils.isEmpty(path)) {
                // A saved copy is reported as successful with code 200, and fetch returns without
                // creating a task.
                finishHandler.onDownloadFinish(true, downloadSpec.url, path, 200, "");
                return;
            }
        }

        ConcurrentLinkedQueue<OnDownloadFinishListener> finishListeners = downloader.finishListeners.get(downloadSpec.url);
        ConcurrentLinkedQueue<OnProgressChangeListener> progressListeners = downloader.progressListeners.get(downloadSpec.url);
        // Joining needs both queues for the url. This call's finish and progress handlers are then
        // appended to the queues already stored there.
        if (finishListeners != null && progressListeners != null) {
            // A download for this url is already running
            finishListeners.add(finishHandler);
            progressListeners.add(progressHandler);
        } else {
            // This is the first request for the url. Fresh queues holding only this call's
            // handlers are stored before the task is queued, so a second fetch of the same url
            // finds them and joins instead of starting another download.
            ConcurrentLinkedQueue<OnDownloadFinishListener> newFinishListeners = new ConcurrentLinkedQueue<OnDownloadFinishListener>();
            ConcurrentLinkedQueue<OnProgressChangeListener> newProgressListeners = new ConcurrentLinkedQueue<OnProgressChangeListener>();
            newFinishListeners.add(finishHandler);
            newProgressListeners.add(progressHandler);
            downloader.finishListeners.put(downloadSpec.url, newFinishListeners);
            downloader.progressListeners.put(downloadSpec.url, newProgressListeners);
            DownloadProgressDispatcher dispatcher = new DownloadProgressDispatcher(downloader);
            DownloadWorker worker = new DownloadWorker(downloader, storageDirType);
            DownloadTask task;
            if (!storageDirType.resolveRelativeFiles) {
                task = new NonPersistentDownloadTask(downloadSpec, downloaderListener, dispatcher, worker);
            } else {
                DownloadConnection connection = new DownloadConnection(downloadSpec, downloader.fetcher);
                // Internal-only always uses app storage. External-only uses a scoped task on
                // Android Q and later; below Q it needs storage permission or throws.
                // External-or-internal uses the scoped combined task on Q and later; below Q it
                // uses the external task with permission and the internal task without it.
                switch (storageDirType.downloadDirState) {
                    case INTERNAL_ONLY:
                        task = new InternalStorageDownloadTask(downloader.context, downloadSpec, connection, downloaderListener, dispatcher, worker);
                        break;
                    case EXTERNAL_ONLY:
                        if (Downloader.isAndroidQOrAbove()) {
                            task = new ScopedExternalDownloadTask(downloader.context, downloadSpec, connection, downloaderListener, dispatcher, worker);
                            break;
                        }
                        if (!downloader.hasStoragePermission()) {
                            throw new IllegalStateException("External storage permission is not granted on below Android-Q device");
                        }
                        task = new ExternalStorageDownloadTask(downloader.context, downloadSpec, storageDirType.externalStorageDir,
                                storageDirType.allowWriteInSpecialDir, connection, downloaderListener, dispatcher, worker);
                        break;
                    case EXTERNAL_OR_INTERNAL:
                        task = Downloader.isAndroidQOrAbove()
                                ? new ScopedExternalOrInternalDownloadTask(downloader.context, downloadSpec, connection, downloaderListener, dispatcher, worker)
                                : downloader.hasStoragePermission()
                                ? new ExternalStorageDownloadTask(downloader.context, downloadSpec, storageDirType.externalStorageDir,
                                        storageDirType.allowWriteInSpecialDir, connection, downloaderListener, dispatcher, worker)
                                : new InternalStorageDownloadTask(downloader.context, downloadSpec, connection, downloaderListener, dispatcher, worker);
                        break;
                    default:
                        throw new IllegalStateException("Unsupported download Dir type");
                }
            }
            // Hands the task to the pool, so fetch returns without waiting for the download.
            downloader.executor.execute(task);
        }
    }

    private synchronized void addListener(String url, Callback callback) {
        // A null callback is ignored, so a fetch can run without any caller being notified.
        if (callback == null) return;
        Set<Callback> callbacks = listeners.get(url);
        if (callbacks == null) {
            callbacks = new HashSet<Callback>();
        }
        callbacks.add(callback);
        // Putting the set back matters only for a newly created set; for an existing one it stores
        // the same object again.
        listeners.put(url, callbacks);
    }

    private synchronized void removeListeners(String url) {
        listeners.remove(url);
    }

    synchronized Set<Callback> getListeners(String url) {
        Set<Callback> callbacks = listeners.get(url);
        // Returns a copy, or an empty set when none are registered, so callers can iterate after
        // the lock is released without seeing later additions or removals.
        return callbacks == null ? new HashSet<Callback>() : new HashSet<Callback>(callbacks);
    }

    synchronized Set<Callback> popListeners(String url) {
        // Copy and removal run under one hold of the lock, and the nested synchronized calls
        // re-enter it. No callback can be added between them, and if two callers pop the same url,
        // the second gets an empty set.
        Set<Callback> callbacks = getListeners(url);
        removeListeners(url);
        return callbacks;
    }
}
