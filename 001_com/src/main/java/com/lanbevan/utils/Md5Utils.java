/*
 * Streams the package's installed APK through MD5 and turns the 16-byte digest into 32 hex
 * characters; any exception along the way gives the empty string.
 */
package com.lanbevan.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    /** Lower-case hex MD5 of the package's APK file, "" when it cannot be read. */
    public static String getApkMd5(Context context, String pkgName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // publicSourceDir is the APK path; an unknown package has already thrown before this
            // line.
            InputStream in = new FileInputStream(info.publicSourceDir);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // b & 0xff turns a signed byte into 0..255, so -1 prints as ff, and %02x pads 10
                // to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
