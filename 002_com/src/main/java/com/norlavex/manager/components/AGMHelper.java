package com.norlavex.manager.components;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.interfaces.AGMInitProcessListener;
import com.norlavex.manager.interfaces.AGMInteractionListener;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.AppUtil;

import java.io.File;

/**
 * Bridge between the engine and the game activity. The engine sends commands through
 * onEngineCommand; they go to the handler, whose base class calls the activity. Scripts run in
 * the engine through runScripts. The engine's library is loaded by the engine itself.
 */
public class AGMHelper {
    public static final int INIT_SUCCESS = 0;

    private static AGMHelper instance;

    AGMInteractionListener interactionListener;
    private AGMNativeHandler handler;

    private AGMHelper() {
    }

    public static AGMHelper getInstance() {
        if (instance == null) {
            instance = new AGMHelper();
        }
        return instance;
    }

    /** The activity receives the commands when it implements AGMInteractionListener. */
    public void init(Activity activity, AGMNativeHandler handler, AGMInitProcessListener listener) {
        this.handler = handler;
        this.interactionListener = activity instanceof AGMInteractionListener ? (AGMInteractionListener) activity : null;
        EglsBase.gameActivity = activity;
        Settings.packageName = activity.getPackageName();
        File dir = activity.getExternalFilesDir(null);
        Settings.externalFileDir = (dir != null ? dir : activity.getFilesDir()).getAbsolutePath();
        EglsWatcher.getInstance().checkState(activity);
        EglsWatcher.getInstance().setTitle(AppUtil.getLabel(activity));
        if (listener != null) {
            listener.onInitProcess(INIT_SUCCESS, "init success");
        }
        if (interactionListener != null) {
            interactionListener.callbackInitOK();
        }
    }

    /** Called by the engine, on its own thread, with each command it sends to the game. */
    public static void onEngineCommand(int commandId, String[] commandArray) {
        AGMNativeHandler handler = getInstance().handler;
        if (handler != null) {
            handler.handleMessage(new AGMCommander.AGMCommand(commandId, commandArray));
        }
    }

    /** Runs the named script in the engine with its arguments joined by "|". */
    public void runScripts(String scriptName, String args) {
        AGMTester.printDebug("runScripts " + scriptName + "(" + args + ")");
        nativeRunScripts(scriptName, args);
    }

    private static native void nativeRunScripts(String scriptName, String args);

    public void exitGame() {
        if (interactionListener != null) {
            interactionListener.exit();
        }
    }

    /** Back opens the SDK's exit dialog; other keys are left to the engine. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && interactionListener != null) {
            interactionListener.sdkExitApp(new String[0]);
            return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && interactionListener != null;
    }

    public void onResume() {
        EglsWatcher.getInstance().onResume();
    }

    public void onPause() {
        EglsWatcher.getInstance().onPause();
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent() {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
