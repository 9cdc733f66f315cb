package com.sellerex.titan;

import android.os.Handler;

/**
 * Queues an unread-count request on the Helpshift worker when the SDK is ready. The reply goes to
 * HelpshiftTitan.messageHandler.
 */
class HelpshiftUnreadCountTask implements Runnable {
    @Override
    public void run() {
        try {
            Handler handler = HelpshiftTitan.messageHandler;
            // new Handler() needs a Looper on the calling thread; without one it throws, and the
            // catch below drops the request.
            Handler caller = new Handler();
            if (com.helpshift.util.Core.isReady()) {
                com.helpshift.util.concurrent.executors.ExecutorHolder.worker.execute(new com.helpshift.support.UnreadCountTask(handler, caller));
            }
        } catch (Exception e) {
        }
    }
}
