/*
 * Null or empty paths return false without touching the file system; otherwise java.io.File
 * answers.
 */
package com.helpshift.common.util;

import java.io.File;

public class FileUtil {
    public static boolean deleteFile(String path) {
        return path != null && path.length() > 0 && new File(path).delete();
    }

    public static boolean fileExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }
}
