/*
 * Checks, by exact name, whether a process appears in the system's list of running app processes.
 * It uses the context that ContextHolder holds, and answers false when there is no context or no
 * matching entry.
 */
package com.lanbevan.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {
    /** True when a running process that this app can see has the name. */
    public static boolean isProcessRunning(String processName) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // getRunningAppProcesses can return null, so a null list is treated the same as an empty
        // one.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (processName.equals(p.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
