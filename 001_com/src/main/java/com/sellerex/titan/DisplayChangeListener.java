package com.sellerex.titan;

import android.hardware.display.DisplayManager;

/**
 * Forwards each display event (added, removed or changed) as its display id to the matching static
 * method on GameApp. Nothing here filters or batches the events.
 */
class DisplayChangeListener implements DisplayManager.DisplayListener {
    final GameApp app;

    DisplayChangeListener(GameApp app) {
        this.app = app;
    }

    @Override
    public void onDisplayAdded(int displayId) {
        GameApp.nOnDisplayAdded(displayId);
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        GameApp.nOnDisplayRemoved(displayId);
    }

    @Override
    public void onDisplayChanged(int displayId) {
        GameApp.nOnDisplayChanged(displayId);
    }
}
