/*
 * Receives battery broadcasts and writes into the shared target JSON only the keys listed in
 * enabledKeys; put skips every other key. A power-connected broadcast sets only nq14. Any other
 * broadcast updates level, status and plugged state from its extras.
 */
package com.qihoo.antispam.holmes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the enabled battery keys into the collected JSON: nq12 level in percent, nq13 status,
 * nq14 charging (also set by a power-connected broadcast).
 */
public class BatteryReceiver extends BroadcastReceiver {
    private final List<String> enabledKeys;
    private final JSONObject target;

    public BatteryReceiver(List<String> enabledKeys, JSONObject target) {
        this.enabledKeys = enabledKeys;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Locks the target itself, so writers that synchronize on the same object cannot
        // interleave with these puts.
        synchronized (target) {
            try {
                if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                    put("nq14", true);
                    return;
                }
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Integer percent, rounded down. Example: level 45 with scale 50 gives 4500 / 50 =
                // 90. A missing level (-1) or a scale of 0 leaves nq12 unchanged.
                if (level >= 0 && scale > 0) {
                    put("nq12", level * 100 / scale);
                }
                put("nq13", intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
                // Any nonzero plug type (AC, USB or wireless) counts as charging; a missing extra
                // gives false.
                put("nq14", intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
            } catch (JSONException ignored) {
            }
        }
    }

    private void put(String key, Object value) throws JSONException {
        if (enabledKeys.contains(key)) {
            target.put(key, value);
        }
    }
}
