/*
 * toMap builds a new HashMap on each call. It puts the three fixed keys first and the extras last,
 * so an extra with the same key wins.
 */
package com.helpshift;

import java.util.HashMap;
import java.util.Map;

/**
 * Install settings: in-app notifications on, the notification icon, logging and extra entries
 * (e.g. "manualLifecycleTracking"); toMap() gives the map install reads.
 */
public class InstallConfig {
    final boolean enableInAppNotification;
    final int notificationIcon;
    final boolean enableLogging;
    final Map<String, Object> extras;

    public InstallConfig(boolean enableInAppNotification, int notificationIcon, Object c, Object d, Object f, Object e, Object g, boolean enableLogging, Object k, Object i, Object j, Map<String, Object> extras) {
        this.enableInAppNotification = enableInAppNotification;
        this.notificationIcon = notificationIcon;
        this.enableLogging = enableLogging;
        this.extras = extras;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> config = new HashMap<>();
        config.put("enableInAppNotification", enableInAppNotification);
        config.put("notificationIcon", notificationIcon);
        config.put("enableLogging", enableLogging);
        // With null extras, only the three fixed keys are in the map.
        if (extras != null) {
            // For example, extras holding "enableLogging" → false override the field's true.
            config.putAll(extras);
        }
        return config;
    }

    public static class Builder {
        public boolean enableInAppNotification;
        public int notificationIcon;
        public Object c;
        public Object d;
        public Object e;
        public Object f;
        public Object g;
        public boolean enableLogging;
        public Object i;
        public Object j;
        public Object k;
        public Map<String, Object> extras;
    }
}
