// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
// The device's user id for the framework: an MD5 of the device's ANDROID_ID and the package.
package com.evletix.mzsdk;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class PhoneUtils {
    private final Context context;

    public PhoneUtils(Context context) {
        this.context = context;
    }

    public String makeZmUid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + context.getPackageName();
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return id;
        }
    }
}
