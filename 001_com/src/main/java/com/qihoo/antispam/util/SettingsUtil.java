package com.qihoo.antispam.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingsUtil {
    private static final String[] GLOBAL_KEYS = {
        "adb_enabled", "development_settings_enabled", "airplane_mode_on", "auto_time", "usb_mass_storage_enabled"
    };

    /** The integer setting from System, else Secure, else Global; -1 when none has it. */
    public static int getInt(Context context, String name) {
        ContentResolver cr = context.getContentResolver();
        try {
            return Settings.System.getInt(cr, name);
        } catch (Exception ignored) {
        }
        try {
            return Settings.Secure.getInt(cr, name);
        } catch (Exception ignored) {
        }
        try {
            return Settings.Global.getInt(cr, name);
        } catch (Exception ignored) {
        }
        return -1;
    }

    /** The global settings that tell a debugging setup, as one JSON object (absent ones left out). */
    public static Object getGlobalSettingsInfo(Context context) throws Exception {
        JSONObject info = new JSONObject();
        for (String key : GLOBAL_KEYS) {
            info.putOpt(key, Settings.Global.getString(context.getContentResolver(), key));
        }
        return info;
    }

    /** Device names and addresses held in settings, the ones that are set. */
    public static ArrayList<String> getIdList(Context context) {
        ArrayList<String> ids = new ArrayList<String>();
        ContentResolver cr = context.getContentResolver();
        String[] secure = {"bluetooth_address", "bluetooth_name"};
        for (String key : secure) {
            String v = Settings.Secure.getString(cr, key);
            if (v != null && !v.isEmpty()) {
                ids.add(v);
            }
        }
        String name = Settings.Global.getString(cr, "device_name");
        if (name != null && !name.isEmpty()) {
            ids.add(name);
        }
        return ids;
    }
}
