// Stand-in for the engine's system-info glue (not served): it follows the battery level through
// the system's battery broadcast while registered.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class SystemUtil {
    public static int batteryLevel = -1;
    private static BroadcastReceiver sReceiver;

    public SystemUtil(Activity activity) {
    }

    public void destroy() {
    }

    public static void registerBatteryReceiver(Context context) {
        if (sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            }
        };
        context.registerReceiver(sReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static void unregisterBatteryReceiver(Context context) {
        if (sReceiver != null) {
            context.unregisterReceiver(sReceiver);
            sReceiver = null;
        }
    }
}
