package com.helpshift;

import java.util.HashMap;
import java.util.Map;

/**
 * Install settings: in-app notifications on (a), the notification icon (b), logging (h) and
 * extra entries (l, e.g. "manualLifecycleTracking"); a() gives the map install reads.
 */
public class k_2 {
    final boolean a;
    final int b;
    final boolean h;
    final Map<String, Object> l;

    public k_2(boolean a, int b, Object c, Object d, Object f, Object e, Object g, boolean h, Object k, Object i, Object j, Map<String, Object> l) {
        this.a = a;
        this.b = b;
        this.h = h;
        this.l = l;
    }

    public Map<String, Object> a() {
        Map<String, Object> config = new HashMap<>();
        config.put("enableInAppNotification", a);
        config.put("notificationIcon", b);
        config.put("enableLogging", h);
        if (l != null) {
            config.putAll(l);
        }
        return config;
    }

    public static class a_2 {
        public boolean a;
        public int b;
        public Object c;
        public Object d;
        public Object e;
        public Object f;
        public Object g;
        public boolean h;
        public Object i;
        public Object j;
        public Object k;
        public Map<String, Object> l;
    }
}
