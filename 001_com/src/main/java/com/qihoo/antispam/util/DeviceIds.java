/*
 * Static readers of device facts: Build constants, the secure Android ID, the serial, and CPU
 * details parsed from /proc and /sys. The file readers swallow errors and answer "" or 0 rather
 * than throw.
 */
package com.qihoo.antispam.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;

public class DeviceIds {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The "Hardware" (or else "model name") line of /proc/cpuinfo, or "" when unreadable. */
    public static String getCpuInfo() {
        String found = "";
        try {
            String text = StreamUtils.readString(new FileInputStream("/proc/cpuinfo"));
            // The first "Hardware" line returns at once, even after a "model name" line. Otherwise
            // the first "model name" is kept: "model name : X" then "Hardware : Y" gives "Y".
            for (String line : text.split("\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                if (key.equals("Hardware")) {
                    return line.substring(colon + 1).trim();
                }
                if (found.isEmpty() && key.equals("model name")) {
                    found = line.substring(colon + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return found;
    }

    /** The number of cpuN entries under /sys/devices/system/cpu/. */
    public static int getCpuCoreInfo() {
        File[] files = new File("/sys/devices/system/cpu/").listFiles();
        int count = 0;
        if (files != null) {
            for (File f : files) {
                // The whole name must match, so "cpufreq" and "cpuidle" are not counted; cpu0 to
                // cpu7 give 8. An unreadable directory gives 0.
                if (f.getName().matches("cpu[0-9]+")) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Joins three Build fields with "/"; any of them may read "unknown" on some devices.
     */
    public static String getMachineId() {
        return Build.BOARD + "/" + Build.HARDWARE + "/" + Build.FINGERPRINT;
    }

    public static String getAndroidId(Context context) {
        // May return null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The serial when READ_PHONE_STATE allows it, else Build.SERIAL. */
    public static String getSerialId(Context context) {
        try {
            // Build.getSerial exists from API 26 and throws SecurityException without the
            // phone-state permission; in that case, and below 26, the code falls back to
            // Build.SERIAL.
            if (Build.VERSION.SDK_INT >= 26) {
                return Build.getSerial();
            }
        } catch (SecurityException ignored) {
        }
        return Build.SERIAL;
    }
}
