package com.sellerex.titan;

import android.view.DisplayCutout;

/**
 * Passes the cutout's safe insets to GameApp.setSafeMargins in the order bottom, top, left, right.
 */
class SafeMarginsTask implements Runnable {
    final CutoutInsetsListener parent;
    final DisplayCutout cutout;

    SafeMarginsTask(CutoutInsetsListener parent, DisplayCutout cutout) {
        this.parent = parent;
        this.cutout = cutout;
    }

    @Override
    public void run() {
        GameApp.setSafeMargins(cutout.getSafeInsetBottom(), cutout.getSafeInsetTop(), cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
    }
}
