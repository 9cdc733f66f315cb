package com.sellerex.titan;

/**
 * Re-applies the app's system UI visibility flags when run.
 */
class SystemUiVisibilityTask implements Runnable {
    final GameApp app;

    SystemUiVisibilityTask(GameApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.setSystemUiVisibility();
    }
}
