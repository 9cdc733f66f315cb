package com.sellerex.titan;

import android.content.pm.ActivityInfo;

/**
 * Turns the allowed-rotation bitmask from GameApp into a sensor orientation. Bits 1 and 2 count as
 * portrait and bits 4 and 8 as landscape. For example, mask 3 gives sensor portrait and mask 12
 * gives sensor landscape.
 */
class OrientationTask implements Runnable {
    final GameApp app;

    OrientationTask(GameApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        int rotations = GameApp.getAllowedScreenRotations();
        // Masks with both or neither group leave the orientation unchanged.
        boolean hasPortrait = (rotations & 1) != 0 || (rotations & 2) != 0;
        boolean hasLandscape = (rotations & 4) != 0 || (rotations & 8) != 0;
        if (hasPortrait && !hasLandscape) {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (hasLandscape && !hasPortrait) {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
