package com.sellerex.titan;

/**
 * Calls app.handleResume with false when run.
 */
class ResumeTask implements Runnable {
    final GameApp app;

    ResumeTask(GameApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.handleResume(false);
    }
}
