/*
 * Decides from the plugin manager's smzcode whether a user must pass real-name verification, and
 * launches the verification plugin before pay or after login. It also routes real-name and
 * anti-addiction plugin results back into the plugin manager. Every check reads codes the same
 * way: 0 never, 1 only while RealNameStore has no real-name record for the account, 2 and 3
 * always, and any other value means no verification. Local state lives in RealNameStore: a
 * finished pay or login launch marks the account real-named, and resetFcm refreshes the stored
 * status from a server query. The check methods return true only when they have launched the
 * plugin, after which the caller's callback comes from the plugin's onFinished.
 */
package com.qihoo.gamecenter.sdk.login.plugin.realname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginLauncher;
import com.qihoo.gamecenter.sdk.common.SDKVersion;
import com.qihoo.gamecenter.sdk.common.account.UserSession;
import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.util.ConnectivityUtils;
import com.qihoo.gamecenter.sdk.common.util.LogUtil;
import com.qihoo.gamecenter.sdk.common.util.RealNameStore;
import com.qihoo.gamecenter.sdk.login.plugin.PluginDispatcher;
import com.qihoo.sdkplugging.host.ApkPluggingManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付前与登录后实名制、防沉迷流程的工具类
 */
public class RealNameUtils {

    /**
     * Returns false for a null context, or when RealNameConfig lacks a token, app key or user id,
     * so smzcode is not consulted then. Example: code 1 with a stored record for account gives
     * false, and code 2 gives true.
     */
    private static boolean isNeedRealName(Context context, String account) {
        boolean rs = false;
        if (context == null) {

            return false;
        }
        // 检查必要的参数是否准备好
        if (!isRealNameParamsReady()) {
            return false;
        }
        int smzcode = ApkPluggingManager.getInstance().getPaySMZcode();

        if (smzcode == 0) {
            // 0 不认证
            rs = false;
        } else if (smzcode == 1) {
            // 1首次登录认证
            if (!RealNameStore.isRealNamed(context, account)) {
                // 2.1 没有实名制
                rs = true;// 需要实名制
            } else {
                // 2.2 已实名制
                rs = false;// 已经实名制,不需要继续
            }
        } else if (smzcode == 2) {
            // 2每次登录认证
            rs = true;// 需要实名制

        } else if (smzcode == 3) {
            // 3不可直接跳过
            rs = true;// 需要实名制

        }
        return rs;
    }

    /**
     * True only when isNeedRealName says verification is needed and RealNameStore also reports
     * anti-addiction as required for the account.
     */
    public static boolean isNeedFcm(Context context, String account) {
        boolean rs = false;

        if (isNeedRealName(context, account)) {
            // 实名制
            if (RealNameStore.isFcmRequired(context, account)) {
                LogUtil.log("fw_smtest", "isNeedFcmTrue true.....");

                // 需要考虑FCM
                rs = true;
            }
        }
        return rs;
    }

    /**
     * Unlike isNeedRealName, this does not check isRealNameParamsReady, and it always uses
     * RealNameConfig's user id. True means the plugin was launched and callback will come from its
     * onFinished. False means nothing was launched and callback is never called, so the caller
     * must continue on its own.
     */
    public static boolean checkPayBeforeRealName(Activity activity, IDispatcherCallback callback) {
        boolean ret = false;
        int smzcode = ApkPluggingManager.getInstance().getPaySMZcode();

        if (smzcode == 0) {
            // 0 不认证
            ret = false;
        } else if (smzcode == 1) {
            // 1首次登录认证
            if (!RealNameStore.isRealNamed(activity, RealNameConfig.getUserId())) {
                // 2.1 没有实名制
                // 实名制注册
                launchPayBeforeRealName(RealNameConfig.getUserId(), activity, smzcode, callback);
                ret = true;// 需要实名制
            } else {
                // 2.2 已实名制
                ret = false;
            }
        } else if (smzcode == 2) {
            // 2每次登录认证
            LogUtil.log("RealNameRegisterUtils", "每次登录认证和不可直接跳过");
            launchPayBeforeRealName(RealNameConfig.getUserId(), activity, smzcode, callback);
            ret = true;
        } else if (smzcode == 3) {
            // 3不可直接跳过
            LogUtil.log("RealNameRegisterUtils", "每次登录认证和不可直接跳过");
            launchPayBeforeRealName(RealNameConfig.getUserId(), activity, smzcode, callback);
            ret = true;
        }
        return ret;
    }

    protected static void launchPayBeforeRealName(final String account, final Activity activity,
                                                  int smzcode, IDispatcherCallback callback) {
        final IDispatcherCallback payCallback = callback;
        // Flow event 3 carries the code before launch, and event 1 is reported once the plugin
        // finishes.
        LoginFlowStat.report(activity, 3, "" + smzcode);
        PluginLauncher.launch(activity, buildPayBeforeIntent(activity, account, smzcode), new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                // Marks the account whatever data holds, so under code 1 later checks for this
                // account return false without launching.
                RealNameStore.setRealNamed(activity, true, account);
                LoginFlowStat.report(activity, 1);
                IDispatcherCallback callback = payCallback;
                if (callback != null) {
                    // A null callback is allowed; the result is then only recorded, not forwarded.
                    callback.onFinished(data);
                }
            }
        });
    }

    /**
     * smrzCode_style 1 sets this request apart from the login one, which uses 2. Both send
     * function code 260 and real_name_from "pay_before", values that handleRealNameResult reads
     * back.
     */
    private static Intent buildPayBeforeIntent(Context context, String account, int smzcode) {
        Bundle bundle = new Bundle();
        // Tells the plugin whether the caller is currently in landscape.
        bundle.putBoolean("screen_orientation", context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        bundle.putString("qihoo_user_id", account);
        bundle.putString("ui_background_pictrue", "");
        bundle.putInt("function_code", 260);
        bundle.putInt("smrzCode_", smzcode);
        bundle.putInt("smrzCode_style", 1);
        Intent intent = new Intent();
        intent.putExtra("is_in_sdk_call", true);
        intent.putExtra("real_name_from", "pay_before");

        intent.putExtras(bundle);
        return intent;
    }

    /**
     * All three values must be non-empty; TextUtils.isEmpty counts null as empty.
     */
    protected static boolean isRealNameParamsReady() {
        String accessToken = RealNameConfig.getAccessToken();
        String appKey = RealNameConfig.getAppKey();
        String account = RealNameConfig.getUserId();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(account)) {
            return false;
        }
        return true;
    }

    /**
     * Queries anti-addiction with the current session token and user id. When the reply parses, it
     * saves the first entry's status for that user. A null context skips the query.
     */
    public static void resetFcm(final Context context) {
        if (context == null) {
            return;
        }
        LogUtil.log("main_query_antandition", "母包实名制内的 resetFcmTask start");
        final IDispatcherCallback callback = new IDispatcherCallback() {

            @Override
            public void onFinished(String data) {
                LogUtil.log("main_query_antandition", "母包实名制内的 resetFcmTask end :data" + data);
                try {
                    JSONObject mJsonObject = new JSONObject(data);
                    // optInt yields 0 when error_code is absent, so a reply without it is treated
                    // as success.
                    int errorcode = mJsonObject.optInt("error_code");
                    if (errorcode == 0) {
                        //解析返回值
                        JSONObject content_json = null;
                        // getJSONObject and getJSONArray throw when content or ret is missing. The
                        // catch below absorbs that, and nothing is stored.
                        content_json = mJsonObject.getJSONObject("content");
                        if (content_json != null) {
                            JSONArray ArraysSM = content_json.getJSONArray("ret");
                            // An empty ret array leaves the stored status unchanged.
                            if (ArraysSM != null && ArraysSM.length() > 0) {
                                JSONObject resultSM = ArraysSM.getJSONObject(0);
                                int status = resultSM.optInt("status");
                                LogUtil.log("fw_smtest", "保存当前实名信息到本地22222：" + data);
                                RealNameStore.saveRealNameStatus(context, status, UserSession.getUserId());
                                LogUtil.log("main_query_antandition", "母包实名制内的 resetFcmTask end 本地存储更新" + status);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        queryAntAddiction(context, "pay_before", UserSession.getAccessToken(), UserSession.getUserId(), callback);

    }


    /**
     * 实名信息检查，需要时启动实名制插件
     */
    public static boolean checkLoginRealName(Activity activity, IDispatcherCallback callback) {
        // Same decision as checkPayBeforeRealName, including the unchecked parameters. It launches
        // the login variant instead, which logs stat events rather than flow reports and sends
        // style 2.
        boolean ret = false;

        int smzcode = ApkPluggingManager.getInstance().getPaySMZcode();

        if (smzcode == 0) {
            // 0 不认证
            ret = false;
        } else if (smzcode == 1) {
            // 1首次登录认证
            if (!RealNameStore.isRealNamed(activity, RealNameConfig.getUserId())) {
                // 2.1 没有实名制
                // 实名制注册
                launchLoginRealName(RealNameConfig.getUserId(), activity, smzcode, callback);
                ret = true;// 需要实名制
            } else {
                // 2.2 已实名制
                ret = false;
            }
        } else if (smzcode == 2) {
            // 2每次登录认证
            LogUtil.log("RealNameRegisterUtils", "每次登录认证和不可直接跳过");
            launchLoginRealName(RealNameConfig.getUserId(), activity, smzcode, callback);
            ret = true;

        } else if (smzcode == 3) {
            // 3不可直接跳过
            LogUtil.log("RealNameRegisterUtils", "每次登录认证和不可直接跳过");
            launchLoginRealName(RealNameConfig.getUserId(), activity, smzcode, callback);
            ret = true;
        }
        return ret;
    }


    protected static void launchLoginRealName(final String account, final Activity activity,
                                              int smzcode, IDispatcherCallback callback) {
        final IDispatcherCallback payCallback = callback;


        // The event map carries the code plus a fixed text explaining codes 0 to 3.
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("smzcode", "" + smzcode);
        maps.put("code_explain", "0不认证，1首次登录认证，2每次登录认证，3不可跳过登录认证");
        StatUtils.onEvent(activity, "360sdk_smz_payplugin_invoke", maps);


        PluginLauncher.launch(activity, buildLoginRealNameIntent(activity, account, smzcode), new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                // As in the pay flow, the account is marked real-named on any finish, and stat
                // close is logged before the callback runs.
                RealNameStore.setRealNamed(activity, true, account);
                StatUtils.onEvent(activity, "360sdk_smz_payplugin_close");
                IDispatcherCallback callback = payCallback;
                if (callback != null) {
                    callback.onFinished(data);
                }
            }
        });
    }

    private static Intent buildLoginRealNameIntent(Context context, String account, int smzcode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        bundle.putString("qihoo_user_id", account);
        bundle.putString("ui_background_pictrue", "");
        bundle.putInt("function_code", 260);
        bundle.putInt("smrzCode_", smzcode);
        bundle.putInt("smrzCode_style", 2);

        Intent intent = new Intent();
        intent.putExtra("is_in_sdk_call", true);
        intent.putExtra("real_name_from", "pay_before");

        intent.putExtras(bundle);
        return intent;
    }


    /**
     * 启动登录后的实名制插件，处理完成后回调
     */
    public static void startLoginAfterRealName(Activity activity, final IDispatcherCallback callback) {
        // Launches with no smzcode or style and reads the user id from UserSession. It only
        // forwards data to callback; unlike the other launches, it records nothing in
        // RealNameStore.
        PluginLauncher.launch(activity, buildLoginAfterIntent(activity), new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                IDispatcherCallback finishCallback = callback;
                if (finishCallback != null) {
                    finishCallback.onFinished(data);
                }
            }
        });
    }

    private static Intent buildLoginAfterIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        bundle.putString("qihoo_user_id", UserSession.getUserId());
        bundle.putString("ui_background_pictrue", "");
        bundle.putInt("function_code", 260);
        Intent intent = new Intent();
        intent.putExtra("is_in_sdk_call", true);
        intent.putExtra("real_name_from", "login_after");

        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns false without calling callback when any gate fails. The gates run in order: null
     * context or intent, function code other than 260, plugin not working, main plugin version
     * below 2184, plugin switch off, no logged-in account, no network. Otherwise it hands callback
     * and pdata to the plugin manager and returns true.
     */
    public static boolean handleRealNameResult(Context context, int functionCode, Intent pdata, final IDispatcherCallback callback) {

        LogUtil.log("start_realname_test", "==========母包中====pluginRealnameOk()=============");

        if (context == null || pdata == null) {
            LogUtil.log("start_realname_test", "context == null || intent == null ，因此实名制插件不可用！");
            return false;

        }

        // These extras only feed the log line; -1 means the extra was absent.
        int style = pdata.getIntExtra("smrzCode_style", -1);
        int smzcode = pdata.getIntExtra("smrzCode_", -1);
        String from = pdata.getStringExtra("real_name_from");
        LogUtil.log("start_realname_test", "functionCode:" + functionCode + ",style:" + style + ",smzcode:" + smzcode + ",from:" + from);

        if (260 != functionCode) {
            LogUtil.log("start_realname_test", "不是实名制的code，所以不用继续");
            return false;
        }
        // 进行一些判断：
        if (!ApkPluggingManager.apkPluginIsWork()) {
            LogUtil.log("main_query_antandition", "插件不可用，因此实名制插件不可用");
            return false;
        }
        if (ApkPluggingManager.getInstance().getMainPluginV() < 2184) {
            LogUtil.log("main_query_antandition", "插件版本号不可用，因此实名制插件不可用！");
            return false;
        }
        if (!ApkPluggingManager.getInstance().isDoRealNameWithPlugin()) {
            LogUtil.log("main_query_antandition", "插件云控不可用，因此实名制插件不可用！");
            return false;
        }
        // The login gate reads UserSession's account, not RealNameConfig's user id.
        String account = UserSession.getAccount();
        if (TextUtils.isEmpty(account)) {
            LogUtil.log("main_query_antandition", "没有登录，因此实名制插件不可用！");
            return false;
        }
        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            LogUtil.log("main_query_antandition", "网络不通，因此实名制插件不可用！");
            return false;
        }
        // doPluggingCommand receives the list in this order: callback first, then the intent.
        ArrayList<Object> params = new ArrayList<>();
        params.add(callback);
        params.add(pdata);


        ApkPluggingManager.getInstance().doPluggingCommand(1, 31, 50035, params);
        return true;

    }

    /**
     * 查询防沉迷信息
     */
    public static boolean handleAntAddictionResult(Context context, int functionCode, Intent pdata, final IDispatcherCallback callback) {
        // Runs the same gates as handleRealNameResult, except the function code must be 2052, the
        // code queryAntAddiction sets. On success the command differs only in its last number.
        LogUtil.log("start_realname_test", "==========母包中====pluginQueryAntAddictionOk()=============");

        if (context == null || pdata == null) {
            LogUtil.log("start_realname_test", "context == null || intent == null ，因此实名制插件不可用，防沉迷插件内也不可用！");
            return false;

        }
        String from = pdata.getStringExtra("real_name_from");
        LogUtil.log("start_realname_test", "functionCode:" + functionCode + ",from:" + from);

        if (2052 != functionCode) {
            LogUtil.log("start_realname_test", "不是防沉迷的code，所以不用继续");
            return false;
        }
        // 进行一些判断：
        if (!ApkPluggingManager.apkPluginIsWork()) {
            LogUtil.log("main_query_antandition", "插件不可用，因此实名制插件不可用，防沉迷插件内也不可用");
            return false;
        }
        if (ApkPluggingManager.getInstance().getMainPluginV() < 2184) {
            LogUtil.log("main_query_antandition", "插件版本号不可用，因此实名制插件不可用，防沉迷插件内也不可用！");
            return false;
        }
        if (!ApkPluggingManager.getInstance().isDoRealNameWithPlugin()) {
            LogUtil.log("main_query_antandition", "插件云控不可用，因此实名制插件不可用，防沉迷插件内也不可用！");
            return false;
        }
        String account = UserSession.getAccount();
        if (TextUtils.isEmpty(account)) {
            LogUtil.log("main_query_antandition", "没有登录，因此实名制插件不可用，防沉迷插件内也不可用！");
            return false;
        }
        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            LogUtil.log("main_query_antandition", "网络不通，因此实名制插件不可用，防沉迷插件内也不可用！");
            return false;
        }
        ArrayList<Object> params = new ArrayList<>();
        params.add(callback);
        params.add(pdata);


        ApkPluggingManager.getInstance().doPluggingCommand(1, 31, 50036, params);
        return true;
    }

    /**
     * Builds a function-code 2052 request with token, account and origin, aimed at the container
     * activity, and dispatches it through PluginDispatcher. callback receives the reply, which
     * resetFcm relies on.
     */
    public static void queryAntAddiction(Context context, final String from, String token, String account, final IDispatcherCallback callback) {
        LogUtil.log("main_query_antandition", "executeQueryAntAddition start: from" + from);

        Bundle bundle = new Bundle();
        //设置参数
        bundle.putString("access_token", token);
        bundle.putString("qihoo_user_id", account);
        bundle.putInt("function_code", 2052);
        Intent intent = new Intent();
        intent.putExtra("is_in_sdk_call", true);
        intent.putExtra("real_name_from", from);

        intent.putExtras(bundle);
        intent.setClassName(context, "com.qihoo.gamecenter.sdk.activity.ContainerActivity");
        if (!(context instanceof Activity)) {
            // 如果是非Activity类型的Context，则需要先给出Intent.FLAG_ACTIVITY_NEW_TASK的标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Reads the code back from the intent, so it is 2052 here.
        int functionCode = intent.getIntExtra("function_code", 0);
        // The SDK version code travels as a string extra.
        intent.putExtra("insdk_version", String.valueOf(SDKVersion.SDK_NEW_VERSION_CODE));
        //将函数回调调用
        PluginDispatcher dispatcher = new PluginDispatcher();
        dispatcher.dispatch(context, functionCode, intent, callback);

    }


}
