/*
 * Tests the debuggable bit of the app's manifest flags; wrapContext hands back the given context
 * unchanged.
 */
package com.helpshift.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ContextUtils {
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Context wrapContext(Context context) {
        return context;
    }
}
