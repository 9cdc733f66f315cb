package com.helpshift.common.util;

import java.io.File;

public class FileUtil {
    public static void deleteFile(String path) {
        if (path != null && path.length() > 0) {
            new File(path).delete();
        }
    }
}
