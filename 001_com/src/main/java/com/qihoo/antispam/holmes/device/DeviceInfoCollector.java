/*
 * Builds one JSONObject of device attributes, each keyed by a short code and written only when the
 * fields configuration in HolmesConfig enables that code. collectDeviceInfo creates the object and
 * passes it in a fixed order to ten helpers. Each helper asks getEnabledFields for the codes
 * switched on for its source (a class name, a command or a file path), puts a value for each code
 * it recognises and ignores the rest. The configuration string is parsed again on every lookup, so
 * the helpers share no state except the output object. A battery receiver gets the same object and
 * the battery codes, so anything it writes arrives with broadcast delivery rather than during
 * collection.
 */
package com.qihoo.antispam.holmes.device;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qihoo.antispam.collect.AppInfoManager;
import com.qihoo.antispam.util.AppInfo;
import com.qihoo.antispam.util.DeviceIds;
import com.qihoo.antispam.util.HashUtil;
import com.qihoo.antispam.util.Logger;
import com.qihoo.antispam.util.SettingsUtil;
import com.qihoo.antispam.util.SystemPropertyUtil;
import com.qihoo.antispam.util.TelephonyUtil;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.receiver.BatteryReceiver;
import com.qihoo.antispam.holmes.oaid.OaidFetcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields: every member is static, and all collected data lives in the JSONObject that
 * collectDeviceInfo creates and passes down.
 */
public class DeviceInfoCollector {
    /**
     * 收集设备端信息
     */
    public static JSONObject collectDeviceInfo(Context ctx) {
        // A new object per call, so each result holds only what this run puts in, plus whatever
        // the receiver registered during this run adds later.
        JSONObject device = new JSONObject();
        // One try surrounds every step. Any Throwable a helper does not catch itself, including
        // unchecked exceptions and errors, skips all later helpers. The object is then returned
        // with whatever was put before the failure. Most helpers catch JSONException internally,
        // so a failed put ends only that helper's own loop.
        try {
            addTelephonyInfo(ctx, device);
            // Registration happens near the start, but the receiver acts only when broadcasts are
            // delivered, so its entries are not guaranteed to be present when this method returns.
            registerBatteryReceiver(ctx, device);
            addBuildInfo(device);
            addCpuInfo(device);
            addCpuCoreInfo(device);
            addDisplayMetrics(ctx, device);
            addGlobalSettings(ctx, device);
            addSystemProperties(device);
            addSignatureInfo(ctx, device);
            addSystemSettings(ctx, device);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Logged on both the normal and the failed path, because the catch does not return early.
        Logger.debug(null, "%s", "collectDeviceInfo out");
        return device;
    }

    private static void addCpuInfo(JSONObject device) {
        // Reads only the "filescpu" group entry whose "path" equals "/proc/cpuinfo". An empty
        // list, whether from a missing entry or a parse failure, skips the helper.
        List<String> enabledFields = getEnabledFields("filescpu", "path", "/proc/cpuinfo");
        if (enabledFields.size() > 0) {
            try {
                for (String str : enabledFields) {
                    // 65535 marks no match. The first switch turns a recognised code into an index
                    // by comparing hashCode and then equals, so a code with a colliding hash but
                    // different text stays unmatched. The second switch acts on the index. The
                    // same two-step pattern recurs in most helpers below.
                    char c = 65535;
                    switch (str.hashCode()) {
                        case 3387234:
                            if (str.equals("nq32")) {
                                c = 0;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                            // Only "nq32" is acted on; any other code enabled for this path is
                            // ignored.
                            device.put("nq32", DeviceIds.getCpuInfo());
                            break;
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    private static void addCpuCoreInfo(JSONObject device) {
        // Same configuration group as addCpuInfo but a different path entry, so the two codes can
        // be enabled independently.
        List<String> enabledFields = getEnabledFields("filescpu", "path", "/sys/devices/system/cpu/");
        if (enabledFields.size() > 0) {
            try {
                for (String str : enabledFields) {
                    char c = 65535;
                    switch (str.hashCode()) {
                        case 3387235:
                            if (str.equals("nq33")) {
                                c = 0;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                            device.put("nq33", DeviceIds.getCpuCoreInfo());
                            break;
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    private static void addSystemProperties(JSONObject device) {
        // Codes come from the "commands" group entry whose "command" is "getprop"; each value is
        // read through SystemPropertyUtil by property name.
        List<String> enabledFields = getEnabledFields("commands", "command", "getprop");
        if (enabledFields.size() > 0) {
            try {
                for (String str : enabledFields) {
                    char c = 65535;
                    switch (str.hashCode()) {
                        case 3387241:
                            if (str.equals("nq39")) {
                                c = 0;
                                break;
                            }
                            break;
                        case 3387263:
                            if (str.equals("nq40")) {
                                c = 1;
                                break;
                            }
                            break;
                        case 3387264:
                            if (str.equals("nq41")) {
                                c = 2;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                            // Stored as a boolean; false is the fallback passed to
                            // SystemPropertyUtil.
                            device.put("nq39", SystemPropertyUtil
                                .getBoolean("keyguard.no_require_sim", false));
                            break;
                        case 1:
                            // Stored as a comparison, not the raw number: only the value 1 gives
                            // true. With the fallback 0, a missing property gives false, and
                            // values such as 0 or 2 also record false.
                            device.put("nq40",
                                SystemPropertyUtil.getInt("ro.secure", 0) == 1);
                            break;
                        case 2:
                            device.put("nq41",
                                SystemPropertyUtil.getInt("ro.adb.secure", 0) == 1);
                            break;
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    private static void addGlobalSettings(Context ctx, JSONObject device) {
        // Lookup for the "settings list global" command entry; the values themselves come from
        // SettingsUtil with the given context.
        List<String> enabledFields = getEnabledFields("commands", "command",
            "settings list global");
        if (enabledFields.size() > 0) {
            try {
                for (String str : enabledFields) {
                    char c = 65535;
                    switch (str.hashCode()) {
                        case 3387238:
                            if (str.equals("nq36")) {
                                c = 0;
                                break;
                            }
                            break;
                        case 3387239:
                            if (str.equals("nq37")) {
                                c = 1;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                            // Below API 17 the nq36 key is left out entirely rather than written
                            // as false, so a reader must treat a missing key differently from
                            // false.
                            if (Build.VERSION.SDK_INT >= 17) {
                                device.put("nq36",
                                    SettingsUtil.getInt(ctx, "adb_enabled") == 1);
                            }
                            break;
                        case 1:
                            // Put exactly as SettingsUtil returns it, with no conversion here.
                            device.put("nq37", SettingsUtil.getGlobalSettingsInfo(ctx));
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.toString();
                e2.printStackTrace();
            }
        }
    }

    private static void addSystemSettings(Context ctx, JSONObject device) {
        // Uses the "Settings.System.getString" entry of the "class_field" group; each code maps to
        // one integer system setting.
        List<String> enabledFields = getEnabledFields("class_field", "class",
            "Settings.System.getString");
        if (enabledFields.size() > 0) {
            try {
                for (String str : enabledFields) {
                    char c = 65535;
                    switch (str.hashCode()) {
                        case 3387170:
                            if (str.equals("nq10")) {
                                c = 0;
                                break;
                            }
                            break;
                        case 3387204:
                            if (str.equals("nq23")) {
                                c = 1;
                                break;
                            }
                            break;
                        case 3387205:
                            if (str.equals("nq24")) {
                                c = 2;
                                break;
                            }
                            break;
                        case 3387270:
                            if (str.equals("nq47")) {
                                c = 3;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                            device.put("nq10", SettingsUtil.getInt(ctx, "screen_off_timeout"));
                            // no break: nq10 also records nq23
                        case 1:
                            // When both nq10 and nq23 are enabled, nq23 is written twice. The
                            // second put replaces the first with the same result, so the outcome
                            // does not change.
                            device.put("nq23", SettingsUtil.getInt(ctx, "accelerometer_rotation") == 1);
                            break;
                        case 2:
                            // Stored as the raw integer, unlike nq23 and nq47, which are reduced
                            // to a comparison with 1.
                            device.put("nq24", SettingsUtil.getInt(ctx, "lock_pattern_autolock"));
                            break;
                        case 3:
                            device.put("nq47",
                                SettingsUtil.getInt(ctx, "accessibility_enabled") == 1);
                            break;
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    private static void addBuildInfo(JSONObject device) {
        // In the Build entry, each enabled code copies one static Build field. JSONObject.put with
        // a null value removes the key, so a null field leaves that code absent.
        List<String> enabledFields = getEnabledFields("class_field", "class", "Build");
        if (enabledFields.size() > 0) {
            try {
                for (String str : enabledFields) {
                    char c = 65535;
                    switch (str.hashCode()) {
                        case 3387177:
                            if (str.equals("nq17")) {
                                c = 0;
                                break;
                            }
                            break;
                        case 3387178:
                            if (str.equals("nq18")) {
                                c = 1;
                                break;
                            }
                            break;
                        case 3387179:
                            if (str.equals("nq19")) {
                                c = 2;
                                break;
                            }
                            break;
                        case 3387201:
                            if (str.equals("nq20")) {
                                c = 3;
                                break;
                            }
                            break;
                        case 3387206:
                            if (str.equals("nq25")) {
                                c = 4;
                                break;
                            }
                            break;
                        case 3387207:
                            if (str.equals("nq26")) {
                                c = 5;
                                break;
                            }
                            break;
                        case 3387208:
                            if (str.equals("nq27")) {
                                c = 6;
                                break;
                            }
                            break;
                        case 3387209:
                            if (str.equals("nq28")) {
                                c = 7;
                                break;
                            }
                            break;
                        case 3387210:
                            if (str.equals("nq29")) {
                                c = 8;
                                break;
                            }
                            break;
                        case 3387232:
                            if (str.equals("nq30")) {
                                c = 9;
                                break;
                            }
                            break;
                        case 3387233:
                            if (str.equals("nq31")) {
                                c = 10;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                            device.put("nq17", Build.ID);
                            break;
                        case 1:
                            device.put("nq18", Build.DISPLAY);
                            break;
                        case 2:
                            device.put("nq19", Build.PRODUCT);
                            break;
                        case 3:
                            device.put("nq20", Build.DEVICE);
                            break;
                        case 4:
                            device.put("nq25", Build.TYPE);
                            break;
                        case 5:
                            device.put("nq26", Build.TAGS);
                            break;
                        case 6:
                            device.put("nq27", Build.HOST);
                            break;
                        case 7:
                            device.put("nq28", Build.VERSION.CODENAME);
                            break;
                        case 8:
                            device.put("nq29", Build.VERSION.INCREMENTAL);
                            break;
                        case 9:
                            // SUPPORTED_ABIS exists only from API 21, so nq30 is not written on
                            // older versions; index 0 is the most preferred ABI.
                            if (android.os.Build.VERSION.SDK_INT >= 21) {
                                String[] abis = Build.SUPPORTED_ABIS;
                                device.put("nq30", abis[0]);
                                break;
                            }
                            break;
                        case 10:
                            if (android.os.Build.VERSION.SDK_INT >= 21) {
                                String[] abis = Build.SUPPORTED_ABIS;
                                // devices with a single ABI have no second entry
                                if (abis.length > 1) {
                                    device.put("nq31", abis[1]);
                                }
                                break;
                            }
                            break;
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    private static void addSignatureInfo(Context ctx, JSONObject device) {
        // Uses the PackageManager entry. Only "nq15" is recognised, matched with a single
        // hash-and-equals test instead of a switch.
        List<String> enabledFields = getEnabledFields("class_field", "class", "PackageManager");
        if (enabledFields.size() > 0) {
            try {
                for (String str : enabledFields) {
                    char c = 65535;
                    if (str.hashCode() == 3387175 && str.equals("nq15")) {
                        c = 0;
                    }
                    switch (c) {
                        case 0:
                            // Signatures of this app's own package, looked up by its package name.
                            Signature[] signatures = AppInfo.getSignatures(ctx, ctx.getPackageName());
                            if (signatures != null) {
                                // Arrays.toString turns the whole array into one bracketed,
                                // comma-separated string, which is hashed once. The value
                                // therefore depends on the order and count of signatures. A null
                                // array leaves nq15 absent.
                                device.put("nq15", HashUtil.hash(Arrays.toString(signatures)));
                                break;
                            } else {
                                break;
                            }
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    private static void registerBatteryReceiver(Context ctx, JSONObject device) {
        // No value is put here; the enabled battery codes and the shared object go to
        // BatteryReceiver instead.
        List<String> enabledFields = getEnabledFields("class_field", "class", "BatteryManager");
        if (enabledFields.size() > 0) {
            BatteryReceiver batteryReceiver = new BatteryReceiver(enabledFields, device);
            IntentFilter batteryFilter = new IntentFilter();
            // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
            // state soon after registering rather than waiting for a change. The power-connected
            // action adds a later delivery when a charger is attached.
            batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");
            batteryFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            // The receiver runs when broadcasts are delivered, so its effects come after this
            // method has moved on.
            ctx.registerReceiver(batteryReceiver, batteryFilter);
        }
    }

    private static void addDisplayMetrics(Context ctx, JSONObject device) {
        List<String> enabledFields = getEnabledFields("class_field", "class", "DisplayMetrics");
        if (enabledFields.size() > 0) {
            // Metrics are read once before the loop, so every code describes the same snapshot.
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            try {
                for (String str : enabledFields) {
                    char c = 65535;
                    switch (str.hashCode()) {
                        case 109267:
                            if (str.equals("nq6")) {
                                c = 0;
                                break;
                            }
                            break;
                        case 109268:
                            if (str.equals("nq7")) {
                                c = 1;
                                break;
                            }
                            break;
                        case 109269:
                            if (str.equals("nq8")) {
                                c = 2;
                                break;
                            }
                            break;
                        case 109270:
                            if (str.equals("nq9")) {
                                c = 3;
                                break;
                            }
                            break;
                        case 3387171:
                            if (str.equals("nq11")) {
                                c = 4;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                            // density is a scale factor relative to the 160 dpi baseline; for
                            // example a densityDpi of 320 gives 2.0. nq7 holds the dpi value
                            // itself.
                            device.put("nq6", dm.density);
                            break;
                        case 1:
                            device.put("nq7", dm.densityDpi);
                            break;
                        case 2:
                            device.put("nq8", dm.xdpi);
                            break;
                        case 3:
                            device.put("nq9", dm.ydpi);
                            break;
                        case 4:
                            // scaledDensity also folds in the user's font scale, so it can differ
                            // from nq6.
                            device.put("nq11", dm.scaledDensity);
                            break;
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    private static void addTelephonyInfo(Context ctx, JSONObject device) {
        // Uses the TelephonyManager entry. Besides telephony values, the codes handled here also
        // read device IDs, the OAID and app information.
        List<String> enabledFields = getEnabledFields("class_field", "class", "TelephonyManager");
        Logger.debug(null, "collectTelephonyInfo attrs=%s", enabledFields.toString());
        if (enabledFields.size() > 0) {
            try {
                for (String str : enabledFields) {
                    // Matches codes with a direct string switch rather than the index mapping used
                    // elsewhere; unknown codes fall to default and add nothing.
                    switch (str) {
                        case "$m2": {
                            String androidId = DeviceIds.getAndroidId(ctx);
                            String serialId = DeviceIds.getSerialId(ctx);
                            // Each id from SettingsUtil is joined with the Android ID and serial
                            // and hashed, giving one hash per id in list order. For example, two
                            // ids give a two-element array. An empty list gives an empty array
                            // that is still put.
                            ArrayList idList = SettingsUtil.getIdList(ctx);
                            JSONArray idHashes = new JSONArray();
                            Iterator iterator = idList.iterator();
                            while (iterator.hasNext()) {
                                idHashes.put(HashUtil.hash((String) iterator.next() + androidId + serialId));
                            }
                            device.put("$m2", idHashes);
                            break;
                        }
                        case "nq2":
                            device.put("nq2", TelephonyUtil.getNq2(ctx));
                            break;
                        case "nq3":
                            device.put("nq3", TelephonyUtil.getNq3(ctx));
                            break;
                        case "nq4":
                            device.put("nq4", TelephonyUtil.getNq4(ctx));
                            break;
                        case "nq5":
                            device.put("nq5", TelephonyUtil.getNq5(ctx));
                            break;
                        case "nq22":
                            device.put("nq22", TelephonyUtil.getNq22(ctx));
                            break;
                        case "aid":
                            device.put("aid", DeviceIds.getAndroidId(ctx));
                            break;
                        case "sid":
                            // The serial and the machine ID are hashed before storing, while aid
                            // keeps the raw Android ID.
                            device.put("sid", HashUtil.hash(DeviceIds.getSerialId(ctx)));
                            break;
                        case "mid":
                            device.put("mid", HashUtil.hash(DeviceIds.getMachineId()));
                            break;
                        case "nq49": {
                            Logger.debug(null, "%s", "oadi nq49");
                            String keyOaid = "";
                            // Up to API 23 no lookup is tried and nq49 is an empty string, so the
                            // key is present in either case, just empty when unavailable.
                            if (Build.VERSION.SDK_INT <= 23) {
                                device.put("nq49", keyOaid);
                                break;
                            } else {
                                OaidFetcher fetcher = new OaidFetcher(ctx);
                                try {
                                    // Waits at most six seconds for the fetcher, which can hold up
                                    // the whole collection. Any Throwable from the fetcher is
                                    // logged and turns into the empty value.
                                    keyOaid = fetcher.fetchOaid(6, TimeUnit.SECONDS);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    keyOaid = "";
                                }
                                Logger.debug(null, "m_oaid =%s", keyOaid);
                                // Both branches write a string, so once this case runs nq49 is
                                // present, empty when no OAID was obtained.
                                if (!TextUtils.isEmpty(keyOaid)) {
                                    device.put("nq49", keyOaid);
                                    break;
                                } else {
                                    device.put("nq49", "");
                                    break;
                                }
                            }
                        }
                        case "nq50": {
                            // Copies the list into a JSONArray element by element, keeping its
                            // order.
                            ArrayList appList = AppInfoManager.getInstance(ctx).getNq50Source().getList();
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < appList.size(); i++) {
                                array.put(appList.get(i));
                            }
                            device.put("nq50", array);
                            break;
                        }
                        case "nq51":
                            device.put("nq51", AppInfoManager.getInstance(ctx).getNq51Source().getEntry().getValue());
                            break;
                        case "nq52":
                            device.put("nq52", AppInfoManager.getInstance(ctx).getNq52Source().getValue());
                            break;
                        case "nq55":
                            device.put("nq55", AppInfoManager.getInstance(ctx).getNq55());
                            break;
                        // nq21 is recognised but writes nothing, the same as an unknown code.
                        case "nq21":
                        default:
                            break;
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Looks up the enabled codes for one source. HolmesConfig.fieldsConfig is parsed as an object,
     * and the value under field is read as a string and parsed again as an array. The first item
     * whose type key equals check supplies its "fields" array. Each entry has the form
     * "code:flag", and only the flag "1" keeps the code.
     */
    private static List<String> getEnabledFields(String field, String type, String check) {
        List<String> result = new ArrayList<String>();
        try {
            JSONObject fieldsConfig = new JSONObject(HolmesConfig.fieldsConfig);
            String fieldsStr = fieldsConfig.optString(field);
            JSONArray array = new JSONArray(fieldsStr);
            JSONArray fieldsArray = null;
            // Only the first matching item counts; later items with the same check value are never
            // read.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item.optString(type).equals(check)) {
                    fieldsArray = item.optJSONArray("fields");
                    break;
                }
            }
            if (fieldsArray == null) {
                // No matching item, or an item without a fields array, gives an empty list. Every
                // caller treats an empty list as nothing to collect.
                return result;
            }
            for (int i = 0; i < fieldsArray.length(); i++) {
                String entry = fieldsArray.getString(i);
                // For example, ["nq6:1","nq7:0","nq8:1"] yields ["nq6","nq8"]. A flag such as
                // "true" or "01" is not "1", so it disables its code.
                String[] fieldInfo = entry.split(":");
                if (fieldInfo[1].equals("1")) {
                    result.add(fieldInfo[0]);
                }
            }
        } catch (JSONException ignored) {
        }
        // After a parse failure, such as a missing group key making optString return "", which
        // JSONArray rejects, this returns the codes gathered so far, usually none.
        return result;
    }
}
