/*
 * Keeps at most one process-wide receiver for battery broadcasts and reports the charge as a
 * fraction to Brirodex.onBatteryChanged. enable registers it once and creates the logger, and
 * disable unregisters it and drops both references, so the pair can be repeated. Both are
 * synchronized on the class, so concurrent calls cannot register two receivers.
 */
package com.brirodex.mobile.sdk.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.utils.Logger;

public class BatterySensor
{
    static Logger         LOG;
    private static BroadcastReceiver receiver;

    public static synchronized void disable(Context context)
    {
        if (receiver != null) {
            try {
                // Failures here, for instance a context the receiver was not registered with, are
                // logged, and the reference is still cleared so enable can register again.
                context.unregisterReceiver(receiver);
            }
            catch (Exception ex) {
                if (Logger.shouldCreateLog(Log.ERROR) && LOG != null)
                    LOG.e("disable", ex);
            }
            receiver = null;
            LOG = null;
        }
    }

    public static synchronized void enable(Context context)
    {
        // Already registered: repeated enable calls are no-ops.
        if (receiver != null) return;

        if (LOG == null)
            LOG = new Logger(BatterySensor.class);

        // Register Battery Sensor
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent == null) return;

                try {
                    // get battery info
                    final int level = intent.getIntExtra("level", -1);
                    final int scale = intent.getIntExtra("scale", -1);

                    // Float division turns the raw level into a fraction, e.g. level 45 with scale
                    // 100 gives 0.45.
                    Brirodex.onBatteryChanged((float)level / (float)scale);
                }
                catch (Exception ex) {
                    if (Logger.shouldCreateLog(Log.ERROR) && LOG != null)
                        LOG.e("enable", ex);
                }
            }
        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering, not only on the next change.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
