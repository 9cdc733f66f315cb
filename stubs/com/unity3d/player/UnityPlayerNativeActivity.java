// Stand-in for Unity's native host activity (engine, not served). It shows an empty UnityPlayer
// view. This game's scripts run in an engine with Cocos2d-x's GL-thread hand-off, so it also has
// runOnGLThread; there is no GL thread here, so the work runs on the main looper after the current
// message, as the engine would run it later. exitGame ends the activity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UnityPlayerNativeActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void exitGame() {
        finish();
    }
}
