/*
 * Hosts the game inside the Unity native activity and ties platform services to its lifecycle.
 * onCreate starts the Sdk and requests storage and phone-state permissions. Only when those are
 * granted does entry run, initialising the Sdk, speech, crash reporting, Cocos2dx helpers and the
 * battery receiver. onResume calls delayEntry, which runs entry instead if it has not run yet;
 * notInit guards this. Lifecycle, key, result and permission callbacks are forwarded to Sdk while
 * mUseSdk is set. System UI flags are reapplied on focus and visibility changes to keep the window
 * in immersive full screen.
 */
package com.belberio.fbhx2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.belberio.plugin.Sdk;
import com.belberio.plugin.YeahPermission;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ImagePickerHelper;
import org.cocos2dx.lib.SpeechHelper;
import org.cocos2dx.lib.SystemUtil;

public class MainActivity extends UnityPlayerNativeActivity {
    private static final int SPLASH_REQUEST_CODE = 17899;
    /**
     * Filled in by entry and compared there with this process's name.
     */
    static String packageName = "";
    private SpeechHelper mSpeechHelper = null;
    private SystemUtil mSystemUtil = null;
    /**
     * Initialised to true and never changed, so every Sdk forwarding branch below runs.
     */
    private boolean mUseSdk = true;

    /**
     * Stays true until entry completes; delayEntry uses it to run entry at most once from
     * onResume.
     */
    private boolean notInit = true;

    AlertDialog mPermissionDialog;

    /**
     * Permissions requested at startup; entry waits until all of them are granted.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,

    };
    List<String> mPermissionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mUseSdk) {
            // initSDK runs before the permission request; the later Sdk.init call in entry runs
            // only after permissions are granted.
            Sdk.initSDK(this);
        }

        // onFailure does nothing, so when permissions are refused entry is left to delayEntry on
        // the next onResume.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YeahPermission.initPermissions(MainActivity.this, permissions, new YeahPermission.PermissionsCallBack() {
                    @Override
                    public void onSucceed() {
                        delayEntry();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });

        // This only installs the visibility listener; the flags themselves are set in
        // setHideVirtualKey and onWindowFocusChanged.
        hideBottomUIMenu();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Sdk.init comes first. packageName must be set before the process check below, which compares
     * against it.
     */
    private void entry() {
        if (mUseSdk) {
            Sdk.init(this);
        }
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.speechapp_id));
        packageName = getPackageName();
        String myProcessName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Uploads are enabled only from the main process; a null process name (read failure) also
        // counts as main.
        strategy.setUploadProcess(myProcessName == null || myProcessName.equals(packageName));
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
        mSpeechHelper = new SpeechHelper(this);
        Cocos2dxHelper.init(this);
        mSystemUtil = new SystemUtil(this);
        SystemUtil.registerBatteryReceiver(this);

        notInit = false;
    }

    private void delayEntry() {
        Log.e("PERMI", "delayEntry1:" + notInit);
        if (notInit) {
            Log.e("PERMI", "delayEntry2");
            entry();
            notInit = false;
        }
    }

    /**
     * Reads /proc/<pid>/cmdline, whose arguments are NUL-separated. trim strips trailing NULs
     * because they are at or below space, e.g. "com.x\0" becomes "com.x". Any failure is logged
     * and yields null.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Helpers are torn down, then the Unity player quits and System.exit ends the process, so
        // no static state, such as LocalNotificationManager's counter, survives.
        super.onDestroy();
        if (mUseSdk) {
            Sdk.onDestroy();
        }
        mSpeechHelper.destroy();
        SystemUtil.unregisterBatteryReceiver(this);
        mSystemUtil.destroy();
        
        mUnityPlayer.quit();
        System.exit(0);
    }

    public void onStart()
    {
        super.onStart();
        if (mUseSdk) {
            Sdk.onStart();
        }
    }

    public void onStop()
    {
        super.onStop();
        if (mUseSdk) {
            Sdk.onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUseSdk) {
            Sdk.onResume();
        }
        // Second path into entry, for when the permission callback has not run it yet.
        delayEntry();

        // The picker's result is handed to script code once the activity is visible again.
        if (ImagePickerHelper.getIsPickerComplete()) {
            ImagePickerHelper.callLuaFunction();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUseSdk) {
            Sdk.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) starts the exit flow; returning true consumes
        // it, so the default finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mUseSdk) {
                Sdk.exitGame();
            } else {
                exitGame();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission helper sees the result first, then the Sdk, then the image picker, which
        // handles its own request codes.
        YeahPermission.onActivityResult(this, requestCode, resultCode);
        if (mUseSdk) {
            Sdk.onActivityResult(requestCode, resultCode, data);
        }

        ImagePickerHelper.handleResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (mUseSdk) {
            Sdk.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The Sdk sees permission results before the base class handles them.
        if (mUseSdk) {
            Sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void hideBottomUIMenu() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey(visibility);
            }
        });
    }

    protected void setHideVirtualKey(int visibility) {
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // IMMERSIVE_STICKY needs KitKat; older versions fall back to LOW_PROFILE, which only dims
        // the navigation bar.
        flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? flag | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : flag | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // 判断当View.SYSTEM_UI_FLAG_FULLSCREEN变化时，就在此处重新隐藏
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Regaining focus (after a dialog, for example) clears immersive mode on KitKat and later,
        // so the full flag set is reapplied here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.onRestart();
    }
}
