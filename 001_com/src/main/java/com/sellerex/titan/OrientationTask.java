package com.sellerex.titan;

class OrientationTask implements Runnable {
    final GameApp app;

    OrientationTask(GameApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        int rotations = GameApp.getAllowedScreenRotations();
        // Masks with both or neither group leave the orientation unchanged; 7 and 6 request sensor
        // portrait and sensor landscape.
        boolean hasPortrait = (rotations & 1) != 0 || (rotations & 2) != 0;
        boolean hasLandscape = (rotations & 4) != 0 || (rotations & 8) != 0;
        if (hasPortrait && !hasLandscape) {
            app.setRequestedOrientation(7);
        }
        if (hasLandscape && !hasPortrait) {
            app.setRequestedOrientation(6);
        }
    }
}
