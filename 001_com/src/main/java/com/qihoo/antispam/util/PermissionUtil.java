/*
 * Tells whether the running app, or a process calling into it over IPC, holds a permission.
 */
package com.qihoo.antispam.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
