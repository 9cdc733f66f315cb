package com.helpshift.media.download.engine;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where each downloaded URL was stored.
 */
public class FilePathStore {
    private final SharedPreferences prefs;

    FilePathStore(Context context) {
        prefs = context.getSharedPreferences("__hs_download_paths", Context.MODE_PRIVATE);
    }

    public String getFilePath(String url) {
        return prefs.getString(url, null);
    }

    public void setFilePath(String url, String path) {
        prefs.edit().putString(url, path).apply();
    }

    public void removeFilePath(String url) {
        prefs.edit().remove(url).apply();
    }
}
