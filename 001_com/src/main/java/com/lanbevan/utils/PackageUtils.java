package com.lanbevan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {
    public static boolean isPackageInstalled(Context context, String pkgName) {
        return getPackageInfo(context, pkgName) != null;
    }

    /** Stops the package's background processes (the ones this app may stop). */
    public static void forceStopPackage(String pkgName) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return;
        }
        try {
            ((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(pkgName);
        } catch (Exception ignored) {
        }
    }

    /** The package's info, null when the context is null or the package is not installed. */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
