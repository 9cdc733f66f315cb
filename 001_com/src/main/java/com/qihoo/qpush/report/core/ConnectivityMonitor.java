/*
 * Keeps a static list of listeners and one broadcast receiver per application context. The
 * receiver works out the network class on the thread that gets the broadcast and compares
 * availability with the last value seen. It then hands the calls to the stats executor, where
 * every listener gets onScreenOn for a screen-on broadcast, or onConnectivityChanged for a network
 * broadcast plus onStateChanged when availability flipped.
 */
package com.qihoo.qpush.report.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.qihoo.qpush.report.BaseTask;
import com.qihoo.qpush.report.dispatch.ExecutorHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches network changes and the screen turning on, and tells the listeners on the stats worker
 * whether a network is there and its class: -101 Wi-Fi, -1 none, else the mobile generation (2 to 5).
 */
public class ConnectivityMonitor {

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean available, int networkClass);

        void onStateChanged(boolean available, int networkClass);

        void onScreenOn(boolean available, int networkClass);
    }

    /**
     * Copy-on-write, so the worker iterates a snapshot and a register call during delivery does
     * not disturb it.
     */
    private static final List<ConnectivityListener> listeners = new CopyOnWriteArrayList<ConnectivityListener>();
    private static Context registeredOn;
    /**
     * Null until the first broadcast, so that first broadcast always counts as a change; it is not
     * reset when a new context registers.
     */
    private static Boolean lastAvailable;

    public static synchronized void register(Context context, ConnectivityListener listener) {
        Context app = StatConfig.getSafeContext(context);
        // Same application context: only the listener is added, and no second receiver is
        // registered.
        if (registeredOn == app) {
            listeners.add(listener);
            return;
        }
        // A new application context (a new process in practice) starts with its own listeners.
        listeners.clear();
        listeners.add(listener);
        registeredOn = app;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ct, Intent intent) {
                final boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                final int networkClass = networkClass(ct);
                // Availability follows only from the class: anything but -1, Wi-Fi included, is
                // available.
                final boolean available = networkClass != -1;
                // Example: last true and now -1 gives changed; a second -1 broadcast gives only
                // onConnectivityChanged. Screen-on broadcasts also update lastAvailable.
                final boolean changed = lastAvailable == null || lastAvailable != available;
                lastAvailable = available;
                ExecutorHolder.executor.execute(new BaseTask() {
                    @Override
                    public void doWork() {
                        for (ConnectivityListener l : listeners) {
                            if (screenOn) {
                                l.onScreenOn(available, networkClass);
                            } else {
                                l.onConnectivityChanged(available, networkClass);
                                if (changed) {
                                    l.onStateChanged(available, networkClass);
                                }
                            }
                        }
                    }
                });
            }
        }, filter);
    }

    static int networkClass(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Wi-Fi is checked before the subtype, so it yields -101; any other connected type goes by
        // its subtype.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return -101;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            // Any subtype not listed, such as UMTS, HSPA or an unknown one, counts as 3.
            default:
                return 3;
        }
    }
}
