package com.sellerex.titan;

import com.helpshift.CoreInternal;

/**
 * Passes the app and identifier to CoreInternal.login. Any exception is swallowed without a report.
 */
class HelpshiftSetUserTask implements Runnable {
    final GameApp app;
    final String identifier;

    HelpshiftSetUserTask(GameApp app, String identifier) {
        this.app = app;
        this.identifier = identifier;
    }

    @Override
    public void run() {
        try {
            CoreInternal.login(this.app, this.identifier);
        } catch (Exception e) {
        }
    }
}
