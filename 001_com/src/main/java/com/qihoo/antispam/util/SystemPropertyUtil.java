/*
 * Both getters go through call, which looks the method up again on every call.
 */
package com.qihoo.antispam.util;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties (hidden) by reflection; a failed read gives the default.
 */
public class SystemPropertyUtil {
    /**
     * Looks up name(String, type) and invokes it statically. Any reflection failure, such as a
     * missing class or method, returns def, so the casts in the getters get a Boolean or Integer.
     */
    private static Object call(String name, Class<?> type, String key, Object def) {
        try {
            Method m = Class.forName("android.os.SystemProperties").getMethod(name, String.class, type);
            return m.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        return (Boolean) call("getBoolean", boolean.class, key, def);
    }

    public static int getInt(String key, int def) {
        return (Integer) call("getInt", int.class, key, def);
    }
}
