/*
 * Builds a JSON object of caller and device fields taken from the runtime config, plus the app's
 * first-install and last-update times from its own package info.
 */
package com.qihoo.antispam.holmes.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.qihoo.antispam.holmes.config.HolmesRuntimeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields about the app and its run that the base info lacks.
 */
public class AppExtentsCollector {
    public static JSONObject collect(Context context, HolmesRuntimeConfig config) throws JSONException {
        JSONObject info = new JSONObject();
        // putOpt skips a null key or value, so fields the config lacks are left out rather than
        // written as null.
        info.putOpt("$m1", config.m1);
        info.putOpt("$organization", config.organization);
        info.putOpt("$productId", config.productId);
        info.putOpt("$osVersion", config.osVersion);
        info.putOpt("$deviceModel", config.deviceModel);
        try {
            // If the package lookup fails, the two time fields are missing, but the fields above
            // are kept.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("$firstInstallTime", pi.firstInstallTime);
            info.put("$lastUpdateTime", pi.lastUpdateTime);
        } catch (Exception ignored) {
        }
        return info;
    }
}
