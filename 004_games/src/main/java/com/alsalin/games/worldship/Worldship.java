/*
 * The game's launcher: the Cocos2d-x activity that hosts the Lua game. It sets instance, starts
 * QihooHelper's 360 session and forwards its lifecycle to QihooHelper.
 */
package com.alsalin.games.worldship;

import android.content.Intent;
import android.os.Bundle;

import com.alsalin.games.qihoo.QihooHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Worldship extends Cocos2dxActivity {
    /**
     * Set in onCreate after super.onCreate, so it is null until the first activity is created and
     * then holds the last one created. The tests read it to reach the running game.
     */
    public static Worldship instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The 360 session starts here, after super.onCreate. The test expects the SDK to hold this
        // activity, and to have seen onResume, once setup returns.
        QihooHelper.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        QihooHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QihooHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        QihooHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QihooHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        QihooHelper.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QihooHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QihooHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, which run the framework first, the helper is torn down
        // before super.onDestroy, while the activity is still alive.
        QihooHelper.destroy();
        super.onDestroy();
    }
}
