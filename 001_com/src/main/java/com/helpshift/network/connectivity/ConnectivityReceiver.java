package com.helpshift.network.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the legacy connectivity broadcast and hands it to the checker that registered it.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    LegacyConnectivityChecker checker;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (checker != null) {
            checker.onChange();
        }
    }
}
