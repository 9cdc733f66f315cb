package com.qihoo.antispam.util;

import android.content.Context;

/**
 * The SDK's own device ids: 20 is m1 (hash of the Android ID), 21 is m2 (hash of the Android ID
 * with the serial). Any other type gives "".
 */
public class DeviceIdHelper {
    public static String getDeviceId(Context context, int type) {
        String androidId = DeviceIds.getAndroidId(context);
        if (type == 20) {
            return HashUtil.hash(androidId);
        }
        if (type == 21) {
            return HashUtil.hash(androidId + DeviceIds.getSerialId(context));
        }
        return "";
    }
}
