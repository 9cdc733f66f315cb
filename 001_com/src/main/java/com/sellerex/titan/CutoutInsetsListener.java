package com.sellerex.titan;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Watches the window insets for a display cutout and posts a SafeMarginsTask through app.runOnView
 * so the cutout's safe insets reach the game. The insets are returned unchanged, so they are not
 * consumed.
 */
class CutoutInsetsListener implements View.OnApplyWindowInsetsListener {
    final GameApp app;

    CutoutInsetsListener(GameApp app) {
        this.app = app;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout != null) {
            app.runOnView(new SafeMarginsTask(this, cutout));
        }
        return windowInsets;
    }
}
