package com.qihoo.qpush.report.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.qihoo.qpush.report.QHStatAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is known of this client (tag "tag", user "u", channel "ch", extra tags i1..i10), kept per
 * client id and sent as "client" with every report.
 */
public class ClientDataStore {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qhstat_client", Context.MODE_PRIVATE);
    }

    /** The stored values with the client id and SDK version; withDevice adds the device model and OS. */
    public static synchronized JSONObject load(Context context, String clientId, boolean withDevice) {
        JSONObject data;
        try {
            data = new JSONObject(prefs(context).getString(clientId, "{}"));
            data.put("cid", clientId);
            data.put("sv", QHStatAgent.sdkVersion);
            if (withDevice) {
                data.put("model", Build.MODEL);
                data.put("os", Build.VERSION.RELEASE);
            }
        } catch (JSONException e) {
            data = new JSONObject();
        }
        return data;
    }

    public static synchronized void put(Context context, String clientId, String key, String value) {
        try {
            JSONObject data = new JSONObject(prefs(context).getString(clientId, "{}"));
            data.put(key, value);
            prefs(context).edit().putString(clientId, data.toString()).commit();
        } catch (JSONException e) {
            StatLogger.print("ClientDataStore", "put", e);
        }
    }
}
