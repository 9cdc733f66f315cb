/*
 * Runs a Weibo authorization inside a host activity and reports the outcome back as a small JSON
 * string. run() must be called first: it stores the host as the activity, sets its window mode and
 * installs WeiboActivityControl, whose lifecycle hooks do the work. onCreateControl starts
 * authorization through WeiboAuthHelper with a WeiboAuthListener, and the result arrives through
 * WeiboAuthCallback. Each outcome goes through buildResultJson and finishWithCallback, which hand
 * the JSON to the CallbackActivity and close the activity. Activity results are forwarded to the
 * helper so it can complete the flow.
 */
package com.qihoo.gamecenter.sdk.login.plugin.k;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.PluginLauncher;
import com.qihoo.gamecenter.sdk.common.StatReporter;
import com.qihoo.gamecenter.sdk.common.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.constant.LoginResults;
import com.qihoo.gamecenter.sdk.login.plugin.util.SdkUtil;

import org.json.JSONObject;

/**
 * The host activity is shared by every method here and is only set by run(), so nothing else works
 * before run() has been called.
 */
public class WeiboLoginPlugin implements PluginLauncher.Plugin {
    Activity activity;

    /**
     * The host must be a CallbackActivity; the callback receives the result before the activity is
     * finished.
     */
    final void finishWithCallback(String resultJson) {
        ((CallbackActivity) this.activity).execCallback(resultJson);
        this.activity.finish();
    }

    /**
     * Both values are stored as strings, so buildResultJson("x", "1") gives errno "1" rather than
     * the number 1, and a null info becomes the text "null".
     */
    final String buildResultJson(String info, String errno) {
        String defaultret = "{\"errno\":-1, \"errmsg\":\"\"}";
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("errno", "" + errno);
            json.put("errmsg", "" + info);
        } catch (Exception e) {
        }
        return json != null ? json.toString() : defaultret;
    }

    @Override
    public void run(ActivityHost launcher, Intent intent) {
        this.activity = ((Activity) launcher);
        // Window features are requested here, before the control creates any content, because
        // Android refuses them once content is set.
        this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        SdkUtil.applyWindowMode(false, this.activity);
        try {
            CallbackActivity sdkActivity = (CallbackActivity) this.activity;
            // A failed cast or setup is only printed, so the activity then stays open with no
            // control installed.
            sdkActivity.setActivityControl(new WeiboActivityControl(launcher));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    class WeiboActivityControl extends BaseActivityControl {
        public WeiboActivityControl(ActivityHost launcher) {
            super(launcher);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            LogUtil.debug("WBLoginLayer", "onCreateControl Entry!");
            super.onCreateControl(savedInstanceState);
            final WeiboAuthHelper wbAuthHp = WeiboAuthHelper.getInstance(WeiboLoginPlugin.this.activity);
            // authorize is never reached when the helper is null, and ret stays false in that
            // case.
            boolean ret = wbAuthHp != null && wbAuthHp.authorize(WeiboLoginPlugin.this.activity, new WeiboAuthListener(WeiboLoginPlugin.this.activity, new WeiboAuthCallback() {
                @Override
                public void onAuthResult(WeiboAuthResult result) {
                    LogUtil.debug("WBLoginLayer", "WBLoginLayer onCreateControl onCallback = " + result);
                    // The helper is released before any outcome is reported, so every branch below
                    // runs after cleanup.
                    wbAuthHp.release(WeiboLoginPlugin.this.activity);
                    if (result == null) {
                        WeiboLoginPlugin.this.finishWithCallback(WeiboLoginPlugin.this.buildResultJson("没有回调信息,请检查参数是否正确", "-1"));
                        StatReporter.onEvent(WeiboLoginPlugin.this.activity, "plugin-login-wb-authfailed", null);
                    } else {
                        LogUtil.debug("WBLoginLayer", "WBLoginLayer onCreateControl result.getErrno() = " + result.getErrno());
                        // Only errno 1, 2 and -1 are handled; any other value sends no callback
                        // and leaves the activity open.
                        if (result.getErrno() == 1) {
                            WeiboLoginPlugin.this.finishWithCallback(WeiboLoginPlugin.this.buildResultJson("微博授权成功", "1"));
                            StatReporter.onEvent(WeiboLoginPlugin.this.activity, "plugin-login-wb-authsuccess", null);
                        } else if (result.getErrno() == 2) {
                            WeiboLoginPlugin.this.finishWithCallback(WeiboLoginPlugin.this.buildResultJson("微博授权取消", "2"));
                            StatReporter.onEvent(WeiboLoginPlugin.this.activity, "plugin-login-wb-authcancel", null);
                        } else if (result.getErrno() == -1) {
                            WeiboLoginPlugin.this.finishWithCallback(WeiboLoginPlugin.this.buildResultJson(result.getErrmsg(), "-1"));
                            StatReporter.onEvent(WeiboLoginPlugin.this.activity, "plugin-login-wb-authfailed", null);
                        }
                    }
                }
            }));
            // A null helper or a refused authorize call finishes at once with errno "0", separate
            // from the auth outcomes above.
            if (!ret) {
                WeiboLoginPlugin.this.finishWithCallback(WeiboLoginPlugin.this.buildResultJson("请检查微博参数", "0"));
            }
        }

        @Override
        public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
            super.onActivityResultControl(requestCode, resultCode, data);
            // Passes the result of the authorization screen to the helper; without it the listener
            // would never be called.
            WeiboAuthHelper.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroyControl() {
            super.onDestroyControl();
        }

        @Override
        public void onBackPressedControl() {
            // super is not called, so back closes the activity through the callback with the fixed
            // back-pressed result.
            WeiboLoginPlugin.this.finishWithCallback(LoginResults.BACK_PRESSED);
        }
    }
}
