/*
 * Keeps a snapshot of permission states in the static map saved. load fills it from a stored
 * string, getChanges compares it with the live states, and serialize replaces it with the live
 * states and returns them as a string. init must run before getChanges or serialize, because both
 * read the static context.
 */
package com.qihoo.antispam.holmes.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Compares the grant state of the app's requested permissions with the snapshot saved after the
 * last change ("perm=1,perm=0"). A permission missing from the snapshot counts as changed.
 */
public class PermissionTracker {
    private static Context context;
    /**
     * Shared static state: load clears it, and serialize overwrites it with the live states.
     */
    private static final Map<String, String> saved = new HashMap<String, String>();

    public static void init(Context ctx) {
        context = ctx;
    }

    /**
     * Example: "a=1,b=0" gives {a=1, b=0}; a null snapshot leaves the map empty, so every
     * requested permission then counts as changed.
     */
    public static void load(String snapshot) {
        saved.clear();
        if (snapshot == null) {
            return;
        }
        for (String entry : snapshot.split(",")) {
            int eq = entry.indexOf('=');
            // eq > 0 skips entries without '=' and entries with an empty name such as "=1"; on a
            // repeated name, the later entry wins.
            if (eq > 0) {
                saved.put(entry.substring(0, eq), entry.substring(eq + 1));
            }
        }
    }

    /**
     * Sorted by name so serialize writes the same states in the same order. If the package lookup
     * fails, the result is an empty map.
     */
    private static Map<String, String> current() {
        Map<String, String> states = new TreeMap<String, String>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    // Granted is stored as "1" and denied as "0", the same form load reads back.
                    boolean granted = context.checkCallingOrSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
                    states.put(p, granted ? "1" : "0");
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return states;
    }

    public static Collection<String> getChanges() {
        Collection<String> changes = new ArrayList<String>();
        for (Map.Entry<String, String> e : current().entrySet()) {
            // Only permissions requested now are checked. Example: saved {a=1, b=0} against
            // current {a=1, b=1, c=0} reports b and c; a permission present only in saved is never
            // reported.
            if (!e.getValue().equals(saved.get(e.getKey()))) {
                changes.add(e.getKey());
            }
        }
        return changes;
    }

    /** The current states as a snapshot, which also becomes the one changes are counted from. */
    public static String serialize() {
        Map<String, String> states = current();
        saved.clear();
        saved.putAll(states);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : states.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
