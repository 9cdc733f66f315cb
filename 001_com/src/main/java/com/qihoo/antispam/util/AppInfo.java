/*
 * Thin lookups of this app's package name, version name and a package's signing signatures,
 * through the context's PackageManager.
 */
package com.qihoo.antispam.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class AppInfo {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Can return null when the manifest sets no versionName; a lookup failure is passed to the
     * caller.
     */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /** The package's signatures, or null when the package is not installed. */
    public static Signature[] getSignatures(Context context, String packageName) {
        try {
            // Any package name can be looked up; only a missing package is caught, and it maps to
            // null.
            return context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
