/*
 * Reads the app's manifest meta-data and its display label through the package manager.
 */
package com.norlavex.support.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtil {

    /** The app's manifest meta-data; an empty bundle when it has none. */
    public static Bundle getAppMeta(Context context) {
        try {
            // Without GET_META_DATA the returned info carries no meta-data bundle.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both a missing package and an absent meta-data block end here, so callers can always
        // call get on the result and see null for unknown keys.
        return new Bundle();
    }

    public static String getLabel(Context context) {
        // The label is the manifest's application label, loaded in the current locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
