/*
 * Tells content URIs from plain file paths and checks whether a URI can be opened for reading.
 */
package com.helpshift.media.download.engine;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class FileUriUtils {
    public static boolean isUri(String path) {
        return path.startsWith("content://");
    }

    public static boolean canRead(Context context, String uri) {
        // Any exception, such as a denied permission or a missing file, yields false; the stream
        // is closed right after opening.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }
}
