package com.lanbevan.utils.report;

import android.content.Context;
import android.net.Uri;

import com.lanbevan.utils.DeviceUtils;

/**
 * Builds the update report URL on the store server that the system property "lanbevan.store_url"
 * names (default: this machine).
 */
public class UrlBuilder {
    public static String build(Context context, String pkgName, String channel) {
        return Uri.parse(System.getProperty("lanbevan.store_url", "http://127.0.0.1:8471") + "/index/report")
                .buildUpon()
                .appendQueryParameter("package", pkgName)
                .appendQueryParameter("version", String.valueOf(DeviceUtils.getVersionCode(context, pkgName)))
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("m2", DeviceUtils.getAndroidId(context))
                .build().toString();
    }
}
