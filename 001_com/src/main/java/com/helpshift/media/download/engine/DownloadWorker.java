package com.helpshift.media.download.engine;

/**
 * Records a finished download's path when it is to be kept.
 */
public class DownloadWorker {
    final Downloader downloader;
    final StorageDirType storageDirType;

    public DownloadWorker(Downloader downloader, StorageDirType storageDirType) {
        this.downloader = downloader;
        this.storageDirType = storageDirType;
    }

    public void onDownloaded(String url, String path) {
        if (storageDirType.shouldPersistDownload) {
            downloader.filePathStore.setFilePath(url, path);
        }
    }
}
