package com.lanbevan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    /** The installed version code of the package, 0 when it is not installed. */
    public static int getVersionCode(Context context, String pkgName) {
        PackageInfo info = PackageUtils.getPackageInfo(context, pkgName);
        return info == null ? 0 : info.versionCode;
    }

    /** The device id when the phone-state permission allows it, else "". */
    public static String getImei(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
