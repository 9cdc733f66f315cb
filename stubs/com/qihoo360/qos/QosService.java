// Stand-in for the device vendor's OAID service (action "com.qihoo360.qos.QosService"): answers the
// AIDL contract with ids it makes once per install (random UUIDs kept in its own preferences).
package com.qihoo360.qos;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.qihoo.antispam.holmes.oaid.QosService.QosServiceStub;

import java.util.UUID;

public class QosService extends Service {
    private String id(String name) {
        SharedPreferences prefs = getSharedPreferences("qos_stand_in", 0);
        String value = prefs.getString(name, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(name, value).apply();
        }
        return value;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new QosServiceStub() {
            public boolean isSupported() { return true; }
            public boolean isTrackingLimited() { return false; }
            public String getAaid() { return id("aaid"); }
            public String getOaid() { return id("oaid"); }
            public String getVaid() { return id("vaid"); }
            public String getUdid() { return id("udid"); }
            public IBinder asBinder() { return this; }
        };
    }
}
