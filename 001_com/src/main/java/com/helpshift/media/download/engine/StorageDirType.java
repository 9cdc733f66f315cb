/*
 * Holds a download's storage options in public fields with no logic; the nested Builder repeats
 * the same five fields and has no methods.
 */
package com.helpshift.media.download.engine;

import com.helpshift.media.download.engine.model.DownloadDirType;

/**
 * Where and how a download is kept.
 */
public class StorageDirType {
    public boolean shouldPersistDownload;
    public boolean allowWriteInSpecialDir;
    public boolean resolveRelativeFiles;
    public String externalStorageDir;
    public DownloadDirType downloadDirState;

    public static class Builder {
        public boolean shouldPersistDownload;
        public boolean allowWriteInSpecialDir;
        public boolean resolveRelativeFiles;
        public String externalStorageDir;
        public DownloadDirType downloadDirState;
    }
}
