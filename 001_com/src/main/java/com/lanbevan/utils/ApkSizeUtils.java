package com.lanbevan.utils;

import java.io.File;

public class ApkSizeUtils {
    /** The size in bytes of the file at path, 0 when there is none. */
    public static long getApkSize(String path) {
        return new File(path).length();
    }
}
