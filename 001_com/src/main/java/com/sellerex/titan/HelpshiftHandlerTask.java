package com.sellerex.titan;

import android.os.Handler;

class HelpshiftHandlerTask implements Runnable {
    @Override
    public void run() {
        try {
            Handler handler = HelpshiftTitan.messageHandler;
            // new Handler() needs a Looper on the running thread; without one the exception is
            // swallowed and nothing is posted.
            Handler handler2 = new Handler();
            if (com.helpshift.util.y.d()) {
                com.helpshift.util.a.b.a_2.a.a(new com.helpshift.support.aa(handler, handler2));
            }
        } catch (Exception e) {
        }
    }
}
