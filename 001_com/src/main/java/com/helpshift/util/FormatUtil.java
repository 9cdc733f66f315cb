package com.helpshift.util;

import java.util.Locale;

public class FormatUtil {
    /** Bytes as B, KB or MB with at most one decimal. */
    public static String formatFileSize(double bytes) {
        if (bytes < 1024) {
            return String.format(Locale.US, "%.0f B", bytes);
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024 * 1024));
    }
}
