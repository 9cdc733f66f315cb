// Stand-in for the 360 device-id SDK (outside code that can't be had): ids 20 (m1) and 21 (m2)
// computed here from the Android ID and the serial as MD5 hex; other types give "".
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

public class QHDevice {
    public static String getDeviceId(Context context, int type) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (type == 20) {
            return md5(androidId);
        }
        if (type == 21) {
            return md5(androidId + Build.SERIAL);
        }
        return "";
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
