package com.lanbevan.utils;

/**
 * Debug output of the upgrade helper: on when the system property "lanbevan.debug" is "true".
 */
public class DebugFlag {
    public static boolean isEnabled() {
        return Boolean.getBoolean("lanbevan.debug");
    }
}
