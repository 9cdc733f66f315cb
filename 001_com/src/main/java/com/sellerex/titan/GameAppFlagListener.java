package com.sellerex.titan;

/**
 * Writes each boolean this callback receives into app.flag, replacing the previous value.
 */
class GameAppFlagListener implements com.a.a.a.a_2.a_3 {
    final GameApp app;

    GameAppFlagListener(GameApp app) {
        this.app = app;
    }

    @Override
    public final void a(boolean value) {
        app.flag = value;
    }
}
