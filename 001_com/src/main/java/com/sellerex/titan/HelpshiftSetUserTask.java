package com.sellerex.titan;

import com.helpshift.CoreInternal;

/**
 * Passes the app and message to CoreInternal.login. Any exception is swallowed without a report.
 */
class HelpshiftSetUserTask implements Runnable {
    final GameApp app;
    final String message;

    HelpshiftSetUserTask(GameApp app, String message) {
        this.app = app;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            CoreInternal.login(this.app, this.message);
        } catch (Exception e) {
        }
    }
}
