package com.sellerex.titan;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface the engine draws the game into from its own thread (GameApp.runOnView).
 */
class GL2JNISurfaceView extends SurfaceView {
    GL2JNISurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
