package com.helpshift.common.download;

import android.content.Context;

import java.io.File;

/**
 * The folder under which the SDK's downloads go, inside a given storage root.
 */
public class StorageParentDirFetcher {
    public File getParentDir(File root) {
        File dir = new File(root, "helpshift/downloads");
        dir.mkdirs();
        return dir;
    }

    public File getInternalDir(Context context) {
        return getParentDir(context.getFilesDir());
    }
}
