// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
// It keeps the activity, parameters and activity hooks the host gives it, and records each
// result the plug-in hands it (init, login, logout, switch, anti-addiction, real-name, pay) as
// one line in results, for a run to read back.
package com.evletix.mzsdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MZSDK {
    private static MZSDK instance;
    public final List<String> results = new ArrayList<String>();
    private Activity activity;
    private SDKParams params;
    private ActivityCallbackAdapter activityCallback;

    public static MZSDK getInstance() {
        if (instance == null) {
            instance = new MZSDK();
        }
        return instance;
    }

    /** The host's part: its activity and the channel parameters. */
    public void init(Activity activity, SDKParams params) {
        this.activity = activity;
        this.params = params;
    }

    public SDKParams getSDKParams() {
        return params;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    /** The hooks the host activity forwards its lifecycle to. */
    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    /** The app's manifest meta-data. */
    public Bundle getMetaData() {
        try {
            Bundle meta = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? new Bundle() : meta;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public int getSDKChannel() {
        return params.getInt("MZ_CHANNEL");
    }

    public int getAppID() {
        return params.getInt("MZ_APPID");
    }

    public String getAppKey() {
        return params.getString("MZ_APPKEY");
    }

    public String getSDKVersionCode() {
        return "1";
    }

    public PhoneUtils getPhoneUtils() {
        return new PhoneUtils(activity);
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onInitSuccess(InitResult result) {
        results.add("initSuccess|" + result.success);
    }

    public void onLoginSuccess(String loginResult) {
        results.add("loginSuccess|" + loginResult);
    }

    public void onLoginFail(int code, String msg) {
        results.add("loginFail|" + code + "|" + msg);
    }

    public void onLogout() {
        results.add("logout");
    }

    public void onSwitchAccount(String result) {
        results.add("switchAccount|" + result);
    }

    public void onQueryAntiAddiction(int status) {
        results.add("antiAddiction|" + status);
    }

    public void onRealNameRegister(boolean result) {
        results.add("realName|" + result);
    }

    public void onPaySuccess(PayResult result) {
        results.add("paySuccess|" + result.getProductID());
    }

    public void onPayFail(int code, String msg) {
        results.add("payFail|" + code + "|" + msg);
    }
}
