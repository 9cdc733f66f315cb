// Stand-in for the Cocos2d-x engine's host activity (engine glue, not served). It makes no GL
// view and loads no engine library; its "GL thread" is the main looper, so work handed to
// runOnGLThread runs in order after the current message, as the engine would run it later.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
