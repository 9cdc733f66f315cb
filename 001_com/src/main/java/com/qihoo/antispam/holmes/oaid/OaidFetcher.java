/*
 * Binds to a QOS service declared in the host app's own package, asks it for the OAID, and blocks
 * the caller until an answer arrives or the timeout ends. The connection callback writes its
 * result into a one-element array and releases a CountDownLatch; the caller reads that array once
 * the wait is over. On timeout, failure or when no service connects, the result is null.
 */
package com.qihoo.antispam.holmes.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qihoo.antispam.util.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OaidFetcher {

    final Context mContext;

    public OaidFetcher(Context context) {
        mContext = context;
    }

    public String fetchOaid(int timeout, TimeUnit unit) throws InterruptedException {
        // An array lets the anonymous callback store a result that the enclosing method can read
        // after the wait.
        final String[] oaid = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);

        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.debug(null, "%s", "onServiceConnected_oaid_time1=" + System.currentTimeMillis());

                QosService qos = QosService.QosServiceStub.asInterface(service);
                try {
                    assert qos != null;
                    if (qos.isSupported()) {
                        String id = qos.getOaid();
                        Logger.debug(null, "%s", "oaid: " + id);
                        oaid[0] = id;
                        // The latch is released when the service reports support and getOaid
                        // succeeds, or when the query throws. An unsupported service leaves
                        // fetchOaid waiting the full timeout, and it returns null.
                        latch.countDown();
                    }
                } catch (Throwable t) {
                    latch.countDown();
                }
                // Unbinds after a single query whatever the outcome, so each fetchOaid call binds
                // afresh.
                mContext.unbindService(this);
                Logger.debug(null, "%s", "onServiceConnected_oaid_time2=" + System.currentTimeMillis());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Intent intent = new Intent("com.qihoo360.qos.QosService");
        // Limits the intent to the host app's package, so only a service declared there can
        // answer.
        intent.setPackage(mContext.getPackageName());
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // The boolean from await is ignored; a timeout and a released latch both fall through to
        // return whatever the array holds.
        latch.await(timeout, unit);
        Logger.debug(null, "%s", "onServiceConnected_oaid_time3=" + System.currentTimeMillis());
        return oaid[0];
    }

}
