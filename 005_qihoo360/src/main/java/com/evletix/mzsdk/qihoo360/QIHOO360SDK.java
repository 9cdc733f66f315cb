/*
 * Connects the host MZSDK framework to the Matrix game-center SDK through a lazily created
 * singleton. initSDK stores the activity and the screen and offline flags, registers a Matrix
 * callback and forwards activity lifecycle events to Matrix. Login, account switch, pay, quit,
 * anti-addiction, real-name and user-info requests each launch Matrix's ContainerActivity (or run
 * Matrix.execute) with a function-code intent, and IDispatcherCallback handlers parse the JSON
 * replies and report to MZSDK. Login success sets state to StateLogined and starts a background
 * HTTP request that later fills qihooid, which the pay and account intents then carry. login does
 * nothing until Matrix reports init success.
 */
package com.evletix.mzsdk.qihoo360;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.evletix.mzsdk.ActivityCallbackAdapter;
import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.PayResult;
import com.evletix.mzsdk.SDKParams;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.utils.Base64;
import com.evletix.mzsdk.utils.MZHttpUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QIHOO360SDK {
    private static final String TAG = QIHOO360SDK.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the process, so every caller shares the
     * same state, context and login data.
     */
    private static QIHOO360SDK instance;
    /**
     * Set to false by mPayCallback on the access-token error code and back to true on codes -1 and
     * -2.
     */
    public static boolean isAccessTokenValid = true;
    public static boolean isQTValid          = true;
    /**
     * Starts at StateDefault. This class assigns only StateInited (account-switch callback without
     * the metadata key) and StateLogined (login success). pay, queryAntiAddiction and
     * realNameRegister compare against StateLogined.
     */
    private SDKState state = SDKState.StateDefault;
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined,
    }

    /**
     * Overwritten by initSDK, pay, login and onGameExit, so intents, toasts and finish() use
     * whichever activity called most recently.
     */
    private Activity context;
    private int screen;                     // 横竖屏显示
    private int supportOffline; 		    // 是否支持离线登陆
    private PayParams payParams;
    /**
     * Reads two integer parameters. Only the value 1 turns a feature on in isLandscape and
     * isSupportOffline; for example, SCREEN=2 or SCREEN=0 both give portrait.
     */
    private void parseSDKParams(SDKParams params) {
        this.screen = params.getInt("SCREEN");
        this.supportOffline = params.getInt("SUPPORT_OFFLINE");
        Log.i(TAG, "parseSDKParams: screen="+this.screen+",supportOffline="+this.supportOffline);
    }

    public static QIHOO360SDK getInstance() {
        if(instance == null) {
            instance = new QIHOO360SDK();
        }
        return instance;
    }
    /**
     * Must run before any other entry point, because it sets context and the flags that the
     * intents read. mSDKCallback, registered here, is what later sets isInitSucc.
     */
    public void initSDK(final Activity context, SDKParams sdkParams) {
        this.context = context;
        parseSDKParams(sdkParams);
        Matrix.setActivity(context, mSDKCallback, false);
        // The adapter methods capture the final context parameter, not the field. Lifecycle calls
        // therefore keep going to the initial activity even after pay or login replace the field.
        MZSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
            @Override
            public void onDestroy() {
                // Matrix is destroyed before the adapter's own onDestroy runs. Start, resume and
                // activity-result calls go the other way, running the adapter first.
                Matrix.destroy(context);
                super.onDestroy();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode,
                    Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                Matrix.onActivityResult(context, requestCode, resultCode, data);
            }
            @Override
            public void onPause() {
                super.onPause();
                Matrix.onPause(context);
            }

            @Override
            public void onResume() {
                super.onResume();
                Matrix.onResume(context);
            }

            @Override
            public void onNewIntent(Intent newIntent) {
                Matrix.onNewIntent(context,newIntent);
                super.onNewIntent(newIntent);
            }

            @Override
            public void onStop() {
                Matrix.onStop(context);
                super.onStop();
            }

            @Override
            public void onRestart() {
                Matrix.onRestart(context);
                super.onRestart();
            }

            @Override
            public void onStart() {
                super.onStart();
                Matrix.onStart(context);
            }

            @Override
            public void onBackPressed() {
                // super is not called here, so the adapter's default back handling is skipped and
                // back always opens the Matrix quit flow through onGameExit.
                QIHOO360SDK.this.onGameExit(context);
            }

        });
    }

    /**
     * Looks up the label of the host package through the application context's PackageManager.
     * getPayIntent uses it as app_name.
     */
    public  String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Compares against the raw SCREEN value, so only exactly 1 means landscape.
     */
    public boolean isLandscape() {
        return 1 == screen;
    }

    public boolean isSupportOffline() {
        return 1 == supportOffline;
    }

    /**
     * Matrix calls this with a function code. For 258, the host metadata decides the outcome: with
     * the ZMSCREORIEN key, a successful account switch is reported. Without it, state drops back
     * to StateInited and a logout is reported, so the next pay starts a new login. For 2091, init
     * success is recorded. Every other code is ignored.
     */
    public CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {
        @Override
        public void execute(Context context, int functionCode,
                String functionParams) {
            if(functionCode == 258) {
                if(MZSDK.getInstance().getMetaData().containsKey("ZMSCREORIEN")) {
                    MZSDK.getInstance().onSwitchAccount("succ");
                }
                else {
                    state = SDKState.StateInited;
                    MZSDK.getInstance().onLogout();
                }
            }
            else if(functionCode == 2091) {
                // Unlocks login(), which returns early until this flag is set.
                isInitSucc = true;
                MZSDK.getInstance().onInitSuccess(new InitResult(true));
            }
        }
    };

    /******************/
    /** 登录支付相关 **/
    /******************/
    private final String ZMSERVER_AUTH_URL = "https://203.0.113.10:1203/authserver/auth";
    /**
     * Written on every online login result and may become null when the reply has no
     * data.access_token. The anti-addiction bundles send it as is.
     */
    public String mAccessToken = null;
    /**
     * True only after the offline-capable login reports mode "offline". checkLoginInfo then skips
     * its qihooid check.
     */
    private boolean mIsInOffline = false;
    private boolean isInitSucc = false;

    //用户唯一身份标识
    private String qihooid = "null";

    /**
     * Builds {"app":{appid,appkey,sdkid,zmuid},"sdk":{...}} and Base64-encodes its JSON text; the
     * result is the string handed to onLoginSuccess. sdk_param is changed in place by adding
     * channlesdkver. A JSONException before encoding returns "". The same encoded payload is
     * wrapped with appid and sdkindex and sent to getQIHOOIDbyToken.
     */
    private String encodeLoginResult(JSONObject sdk_param) {
        int sdkid =  MZSDK.getInstance().getSDKChannel();
        int gameid = MZSDK.getInstance().getAppID();
        String appkey = MZSDK.getInstance().getAppKey();
        String zmuid = MZSDK.getInstance().getPhoneUtils().makeZmUid();
        String retresult = "";
        try {
            JSONObject params 	= new JSONObject();
            JSONObject app_param = new JSONObject();
            app_param.put("appid", gameid);
            app_param.put("appkey",appkey);
            app_param.put("sdkid", sdkid);
            app_param.put("zmuid", zmuid);
            params.put("app", app_param);
            sdk_param.put("channlesdkver", MZSDK.getInstance().getSDKVersionCode());
            params.put("sdk", sdk_param);
            // getBytes uses the platform default charset.
            retresult = Base64.encode(params.toString().getBytes());
            //获取用户身份id
            JSONObject auth_param = new JSONObject();
            auth_param.put("appid", gameid);
            auth_param.put("sdkindex", sdkid);
            auth_param.put("authparam", retresult);
            // The request runs on its own thread, so qihooid keeps its previous value when this
            // method returns and when onLoginSuccess fires.
            getQIHOOIDbyToken(auth_param.toString());
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return retresult;
    }

    /**
     * payParams is stored for mPayCallback to copy into the PayResult. When not logged in, only
     * login starts. Login success in this class does not call doSdkPay, so the caller has to call
     * pay again.
     */
    public void pay(final Activity context, final PayParams data) {
        this.context = context;
        this.payParams = data;
        if(state != SDKState.StateLogined) {
            login(context);
        }
        else {
            doSdkPay(data);
        }
    }

    public void doSdkPay(PayParams data) {
        Intent intent = getPayIntent(data);
        // Results arrive in mPayCallback. Calling this directly skips the login check and leaves
        // payParams as it was.
        Matrix.invokeActivity(context, intent, mPayCallback);
    }

    /**
     * An empty or null reply is ignored, with no success or failure reported. optInt returns 0
     * when error_code is missing, so a reply like {} counts as a successful payment.
     */
    public IDispatcherCallback mPayCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            if (!TextUtils.isEmpty(data)) {
                boolean isCallbackParseOk = false; // 判断callback是否解析成功
                try {
                    JSONObject jsonRes = new JSONObject(data);
                    // 错误码， 状态码
                    int errorCode = jsonRes.optInt("error_code");
                    // Set right after the JSON parses, so the format-error toast appears only for
                    // replies that are not valid JSON objects.
                    isCallbackParseOk = true;
                    switch (errorCode) {
                        case 0: {
                            // 支付完成
                            PayResult result = new PayResult();
                            // payParams is null when doSdkPay ran without a prior pay call. The
                            // result then carries no product fields.
                            if(payParams != null) {
                                result.setProductID(payParams.getProductId());
                                result.setProductName(payParams.getProductName());
                                result.setExtension(payParams.getExtension());
                            }
                            MZSDK.getInstance().onPaySuccess(result);
                        }
                        break;
                        case 1: // 支付失败
                            // Every failure of this kind reaches MZSDK as code 11 with a fixed
                            // message.
                            MZSDK.getInstance().onPayFail(11, "pay failed");
                            break;
                        // No pay failure is reported to MZSDK here. The flag is cleared, a toast
                        // is shown and a fresh login starts.
                        case 4010201: // accesstoken失效
                            isAccessTokenValid = false;

                            Toast.makeText(context, "AccessToken已失效，请重新登录", Toast.LENGTH_SHORT).show();

                            login(context);
                            break;
                        // Only marks the flag and shows a toast; unlike the access-token case, it
                        // does not start a login.
                        case 4009911: // qt失效
                            isQTValid = false;
                            Toast.makeText(context, "QT已失效，请重新登录", Toast.LENGTH_SHORT).show();
                            break;
                        // Both codes reset the two validity flags and show the SDK's own error_msg
                        // text.
                        case -1:
                        case -2:
                            isAccessTokenValid = true;
                            isQTValid = true;
                            String errorMsg = jsonRes.optString("error_msg");
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            break;
                        // Any other error code is dropped without notifying MZSDK.
                        default:
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!isCallbackParseOk) {
                    // 返回码解析失败 弹出提示
                    Toast.makeText(context, "严重错误！！接口返回数据格式错误！！", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * The price is converted to a string by concatenation, for example 600 becomes "600". qihooid
     * may still be the literal "null" if the background lookup has not finished. 1025 is the
     * function code this class uses for the payment page.
     */
    public Intent getPayIntent(PayParams data) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandscape()); // 横竖屏参数，必须项
        bundle.putString("qihoo_user_id", qihooid); // 360账号id
        bundle.putString("amount", data.getPrice()+""); // 价格
        bundle.putString("product_name", data.getProductName()); // 商品名字
        bundle.putString("product_id", data.getProductId()); // 商品的id
        bundle.putString("notify_uri", data.getPayNotifyUrl());
        bundle.putString("app_name", this.getApplicationName());
        bundle.putString("app_user_name", data.getRoleName()); // 用户名
        bundle.putString("app_user_id", data.getRoleId());
        bundle.putString("app_order_id", data.getOrderID()); // 此次计费的订单号
        bundle.putInt("function_code", 1025); // 功能码
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * If Matrix has not yet reported init success, this only logs and returns, and MZSDK receives
     * neither login success nor failure. The callback is chosen by the offline setting.
     */
    public void login(Activity context) {
        Log.i(TAG, "start login...");
        this.context = context;
        if(!isInitSucc) {
            Log.e(TAG, "初始化失败 请重试...");
            return;
        }
        Intent intent = getLoginIntent(isLandscape(), false);
        Matrix.execute(context, intent, isSupportOffline() ? mLoginCallbackSupportOffline : mLoginCallback);
    }

    /**
     * Orientation comes from the argument, while support_offline is read straight from the field.
     */
    private Intent getLoginIntent(boolean isLandScape, boolean isSilent) {
        Intent intent = new Intent(context, ContainerActivity.class);
        // 横竖屏参数，必须项。
        intent.putExtra("screen_orientation", isLandScape);
        // 功能号，调起360SDK的不同页面，必须项。
        intent.putExtra("function_code", 257);
        // 是否显示登录界面上的关闭按钮，可选项。
        intent.putExtra("login_show_close_icon", true);
        intent.putExtra("support_offline", 1 == supportOffline);
        return intent;
    }

    /**
     * context is updated first so that the quit dialog and mQuitCallback's finish() act on this
     * activity.
     */
    public void onGameExit(Activity context) {
        this.context = context;
        doSdkQuit();
        Log.i(TAG, "onGameExit...");
    }

    /********************/
    /*      扩展数据      */
    /********************/

    public void submitExtendData(final Activity context, UserExtraData extraData) {
        // The map is final because the Runnable posted to the main thread captures it.
        final HashMap<String, String> eventParams = new HashMap<String, String>();
        int dataType = extraData.getDataType();
        // Data types outside 1..5 give an empty type string.
        eventParams.put("type", getTypeByDataType(dataType));
        eventParams.put("roleid", extraData.getRoleID());
        eventParams.put("rolename", extraData.getRoleName());
        eventParams.put("rolelevel", extraData.getRoleLevel());
        // The +"" concatenation turns these values into strings before they go into the string
        // map.
        eventParams.put("zoneid", extraData.getServerID()+"");
        eventParams.put("zonename", extraData.getServerName()+"");
        eventParams.put("balance", extraData.getMoneyNum()+"");
        // vip and the four fields after it are fixed placeholder values, not taken from extraData.
        eventParams.put("vip", 0+"");
        eventParams.put("partyname", "无");
        eventParams.put("gender", "无");
        eventParams.put("profession", "无");
        eventParams.put("friendlist", "无");
        // The stat call runs on the main thread through MZSDK, so the log line below may be
        // written before it runs.
        MZSDK.getInstance().runOnMainThread(new Runnable(){
            @Override
            public void run() {
                Matrix.statEventInfo(context.getApplicationContext(), eventParams);
            }
        });
        Log.i(TAG, "SubmitExtendData..." + eventParams.toString());
    }

    /**
     * Types 1 and 3 both map to "enterServer". Any unlisted value returns "".
     */
    public String getTypeByDataType(int dataType) {
        String ret = "";
        switch(dataType) {
            case 1:
                ret = "enterServer";
                break;
            case 2:
                ret = "createRole";
                break;
            case 3:
                ret = "enterServer";
                break;
            case 4:
                ret = "levelUp";
                break;
            case 5:
                ret = "exitServer";
                break;
            default:
                break;
        }
        return ret;
    }

    /**********/
    /* SDK  */
    /**********/

    /**
     * 查询防沉迷的demo接口
     */

    public void queryAntiAddiction()  {
        // When not logged in, this only starts login and does not query; the caller must call
        // again afterwards. It relies on context already being set by an earlier entry point.
        if(state != SDKState.StateLogined) {
            this.login(context);
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putString("access_token", mAccessToken); // 用户access token
            bundle.putString("qihoo_user_id", qihooid); // 360用户id
            bundle.putInt("function_code", 2052);
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.putExtras(bundle);

            //回调函数采用单次回调
            Matrix.execute(context, intent, new IDispatcherCallback() {

                @Override
                public void onFinished(String data) {
                    Log.i(TAG, "demo,anti-addiction query result = " + data);
                    // An empty reply is ignored and nothing is reported.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject resultJson = new JSONObject(data);
                            // A missing error_code reads as 0 and takes the success path.
                            int errorCode = resultJson.optInt("error_code");
                            if (errorCode == 0) {
                                JSONObject contentData = resultJson.getJSONObject("content");
                                if (contentData != null) {
                                    // getJSONArray throws when "ret" is missing or not an array.
                                    // The catch below only logs, so MZSDK hears nothing in that
                                    // case.
                                    JSONArray retData = contentData.getJSONArray("ret");
                                    if (retData != null && retData.length() > 0) {
                                        // Only the first entry of "ret" is used. A missing status
                                        // is reported as 0.
                                        JSONObject dataItem = retData.getJSONObject(0);
                                        int status = dataItem.optInt("status");
                                        MZSDK.getInstance().onQueryAntiAddiction(status);
                                        switch(status) {
                                            default:
                                                break;

                                        }

                                    }
                                }
                            } else {
                                // Any non-zero error_code is reported as status -1.
                                MZSDK.getInstance().onQueryAntiAddiction(-1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 实名认证的demo接口
     */
    public void realNameRegister() {
        // Gated on state like queryAntiAddiction: when not logged in, only login starts.
        if(state != SDKState.StateLogined) {
            this.login(context);
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("screen_orientation", isLandscape());
            bundle.putString("qihoo_user_id", qihooid); // 360用户id
            //背景图
            bundle.putString("ui_background_pictrue", "");
            bundle.putInt("function_code", 260);
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.putExtras(bundle);
            Matrix.invokeActivity(context, intent, new IDispatcherCallback() {
                @Override
                public void onFinished(String data) {
                    Log.i(TAG, "RealNameRegisterCallback, data is " + data);
                    // An empty reply is reported as a successful registration and any non-empty
                    // reply as a failure.
                    if(TextUtils.isEmpty(data)){
                        MZSDK.getInstance().onRealNameRegister(true);
                    }else{
                        MZSDK.getInstance().onRealNameRegister(false);
                    }
                }
            });
        }
    }

    /**
     * Unlike login(), this has no isInitSucc guard. It also clears the offline flag before the new
     * attempt.
     */
    public void doSdkLogin() {
        mIsInOffline = false;
        Intent intent = getLoginIntent();
        IDispatcherCallback callback = mLoginCallback;
        if (isSupportOffline()) {
            callback = mLoginCallbackSupportOffline;
        }
        Matrix.execute(context, intent, callback);
    }

    /**
     * Uses the same login callbacks as login, so a successful switch replaces mAccessToken, sets
     * StateLogined and starts a new qihooid lookup.
     */
    public void doSdkSwitchAccount() {
        Intent intent = getSwitchAccountIntent();
        IDispatcherCallback callback = mLoginCallback;
        if (isSupportOffline()) {
            callback = mLoginCallbackSupportOffline;
        }
        Matrix.invokeActivity(context, intent, callback);
    }
    // 登录的intent
    private Intent getLoginIntent() {
        Intent intent = new Intent(context, ContainerActivity.class);
        // 横竖屏参数，必须项。
        intent.putExtra("screen_orientation", isLandscape());// 控制登陆界面横屏或竖屏
        // 功能号，调起360SDK的不同页面，必须项。[登录界面：257] [切换帐号：258]
        intent.putExtra("function_code", 257);
        // 是否显示登录界面上的关闭按钮，可选项。
        intent.putExtra("login_show_close_icon", true);
        // The offline flag is read from supportOffline at call time, so changing it after init
        // affects the next login intent.
        intent.putExtra("support_offline", isSupportOffline());//控制离线登录
        return intent;
    }
    //切换帐号
    private Intent getSwitchAccountIntent() {
        Intent intent = new Intent(context, ContainerActivity.class);
        // 横竖屏参数，必须项。
        intent.putExtra("screen_orientation", isLandscape());
        // 功能号，调起360SDK的不同页面，必须项。[登录界面：257] [切换帐号：258]
        intent.putExtra("function_code", 258);
        intent.putExtra("support_offline", isSupportOffline());//控制离线登录
        return intent;
    }


    /**
     * 登陆成功回调
     */
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
        // Also used by mLoginCallbackSupportOffline for non-offline replies and by the account
        // switch.
        @Override
        public void onFinished(String data) {
            // Cancelled or errno -1 replies are ignored, with nothing reported and state
            // unchanged.
            if (!isCancelLogin(data)) {
                mIsInOffline = false;
                Log.i(TAG, "mLoginCallback, data is " + data);
                mAccessToken = parseAccessTokenFromLoginResult(data);
                // Without a token, code 5 is reported and state is left as it was.
                if (!TextUtils.isEmpty(mAccessToken)) {
                    // May be null if the reply lacks a data object, yet onLoginSuccess still
                    // receives it. This call also starts the qihooid request.
                    String loginres = parseLoginResult(data);
                    Log.i(TAG, "loginres:" + loginres);
                    //登陆成功通知回调登陆信息
                    state = SDKState.StateLogined;
                    MZSDK.getInstance().onLoginSuccess(loginres);
                } else {
                    //登陆请求失败信息回调
                    MZSDK.getInstance().onLoginFail(5,"get access_token failed!");
                }
            }
        }
    };

    //获取qihooid
    private void getQIHOOIDbyToken(final String params) {
        // Each call starts a new thread. The HTTP post and JSON parsing run off the main thread,
        // and qihooid is written from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = MZHttpUtils.httpPost(ZMSERVER_AUTH_URL, params);
                Log.i(TAG, "getQIHOOIDbyToken res:" + res);
                // An empty response leaves qihooid at its previous value, "null" on first login.
                if(TextUtils.isEmpty(res))
                    return;
                try {
                    JSONObject obj      = new JSONObject(res);
                    if(obj.has("userdata")) {
                        // userdata holds a JSON document encoded as a string, so it is parsed a
                        // second time.
                        String userdata   = obj.getString("userdata");
                        if(TextUtils.isEmpty(userdata))
                            return;
                        JSONObject userObj = new JSONObject(userdata);
                        if(userObj.has("uid")) {
                            String uid = userObj.getString("uid");
                            // The first three characters are dropped; for example, "abc12345"
                            // becomes "12345". A uid of three characters or fewer leaves qihooid
                            // unchanged, although it is still logged.
                            if(!TextUtils.isEmpty(uid) && uid.length() > 3) {
                                qihooid = uid.substring(3);
                            }
                            Log.w(TAG, "qihooid:"+qihooid);
                        }
                    }

                }catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Copies four optional fields from data as strings; getString also converts numbers, so 3600
     * becomes "3600". A missing data object, or any other exception, returns null.
     */
    private String parseLoginResult(String loginRes) {
        try {
            JSONObject joRes = new JSONObject(loginRes);
            Log.i(TAG, "joRes:"+joRes.toString());
            JSONObject joData = joRes.getJSONObject("data");
            JSONObject sdk_param = new JSONObject();
            if(joData.has("expires_in")) {
                sdk_param.put("expires_in", joData.getString("expires_in"));
            }
            if(joData.has("scope")) {
                sdk_param.put("scope", joData.getString("scope"));
            }
            if(joData.has("refresh_token")) {
                sdk_param.put("refresh_token", joData.getString("refresh_token"));
            }
            if(joData.has("access_token")) {
                sdk_param.put("access_token", joData.getString("access_token"));
            }
            return encodeLoginResult(sdk_param);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns null when the reply is not JSON or lacks data.access_token, which mLoginCallback
     * treats as a login failure.
     */
    private String parseAccessTokenFromLoginResult(String loginRes) {
        try {
            JSONObject joRes = new JSONObject(loginRes);
            JSONObject joData = joRes.getJSONObject("data");
            return joData.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 登录回调
     */
    private IDispatcherCallback mLoginCallbackSupportOffline = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            // The same cancel rule as the plain login callback, checked before any parsing.
            if (isCancelLogin(data)) {
                return;
            }

            try {
                JSONObject dataObject = new JSONObject(data);
                JSONObject dataJson = dataObject.getJSONObject("data");
                // An offline reply only sets mIsInOffline. It reports no login, leaves state and
                // mAccessToken unchanged and starts no qihooid request.
                String mode = dataJson.optString("mode", "");
                if (!TextUtils.isEmpty(mode) && mode.equals("offline")) {
                    mIsInOffline = true;
                } else {
                    // Delegating resets mIsInOffline to false and runs the normal online handling.
                    mLoginCallback.onFinished(data);
                }
            } catch (Exception e) {
                // A reply without a data object ends up here. It is only logged, and MZSDK is not
                // notified.
                Log.e(TAG, "mLoginCallbackSupportOffline exception", e);
            }
        }
    };
    //判断用户是否取消登陆
    private boolean isCancelLogin(String data) {
        // optInt returns -1 when errno is absent, so valid JSON without errno, such as
        // {"data":{}}, counts as cancelled. Data that is not JSON counts as not cancelled and goes
        // on to the parsers.
        try {
            JSONObject jsonRes = new JSONObject(data);
            int errno = jsonRes.optInt("errno", -1);
            if(-1 == errno) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
    //登出帐号
    public void doSdkLogout() {
        // The callback does nothing, so logout results are not passed to MZSDK and state and
        // qihooid are left unchanged.
        Intent intent = getLogoutIntent();
        Matrix.execute(context, intent, new IDispatcherCallback(){
            @Override
            public void onFinished(String data) {
            }});

    }

    private Intent getLogoutIntent() {
        // Unlike the other intents here, this one has no target activity; it carries only a
        // function code.
        Intent intent = new Intent();
        intent.putExtra("function_code", 265);
        return intent;
    }
    /**
     * Online users need a qihooid that is neither empty nor the initial literal "null", so this
     * fails until the background lookup has succeeded. In offline mode the check is skipped.
     */
    private boolean checkLoginInfo() {
        if(mIsInOffline == false) {
            if (TextUtils.isEmpty(qihooid)||"null".equals(qihooid)) {
                Toast.makeText(context, "需要登录才能执行此操作", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
    //获取用户信息
    public void doSdkGetUserInfo() {
        // The callback ignores the reply, so this call has no observable result.
        if(checkLoginInfo()) {
            Intent intent = getUserInfoIntent();
            Matrix.execute(context, intent, new IDispatcherCallback(){
                @Override
                public void onFinished(String data) {
                }});
        }
    }

    private Intent getUserInfoIntent() {
        Intent intent = new Intent();
        intent.putExtra("function_code", 515);
        // Carries whatever qihooid holds; checkLoginInfo has already ruled out "null" unless the
        // user is offline.
        intent.putExtra("qid", qihooid);
        return intent;
    }

    /**
     * which defaults to -1 when missing. Only 0 keeps the game running; every other value, -1
     * included, finishes the activity and kills the process. A reply that is not JSON is only
     * logged.
     */
    private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            try {
                JSONObject json = new JSONObject(data);
                int which = json.optInt("which", -1);
                String label = json.optString("label");
                String tipContent = "按钮标识：" + which + "，按钮描述:"+ label;
                Toast.makeText(context, tipContent, Toast.LENGTH_LONG).show();
                switch(which) {
                    case 0://do nothing
                        break;
                    default:
                        // finish() runs on the last stored activity before the whole process is
                        // killed.
                        context.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 调用360SDK的退出接口
     */
    public void doSdkQuit() {
        // Reached from onGameExit, which is called on every back press forwarded by initSDK's
        // adapter.
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandscape());
        // 游戏开发者自定义退出，必须项
        bundle.putInt("function_code", 2050);

        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(context, intent, mQuitCallback);
    }
    /**
     * 实名认证的接口
     */

    public void doSdkRealNameRegister(){
        // Gated by checkLoginInfo, not by state, so it also runs for offline users. The callback
        // only logs.
        if(checkLoginInfo()){
            Intent intent = getRealNameRegisterIntent();
            Matrix.invokeActivity(context, intent, new IDispatcherCallback() {
                @Override
                public void onFinished(String data) {
                    Log.i(TAG, "RealNameRegisterCallback, data is " + data);
                }
            });
        }
    }

    /**
     * Builds the same bundle as realNameRegister but without the background picture entry.
     */
    private Intent getRealNameRegisterIntent() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandscape());
        bundle.putString("qihoo_user_id", qihooid); // 360用户id
        bundle.putInt("function_code", 260);
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
    /**
     * 防沉迷查询接口
     */

    public void doSdkAntiAddictionQuery()  {
        // Parses the reply the same way as queryAntiAddiction, but is gated by checkLoginInfo, so
        // offline users and users with a resolved qihooid pass even if state is not StateLogined.
        if(checkLoginInfo()){
            Intent intent = getAntiAddictionIntent();
            Matrix.execute(context, intent, new IDispatcherCallback() {

                @Override
                public void onFinished(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject resultJson = new JSONObject(data);
                            int errorCode = resultJson.optInt("error_code");
                            if (errorCode == 0) {
                                JSONObject contentData = resultJson.getJSONObject("content");
                                if (contentData != null) {
                                    JSONArray retData = contentData.getJSONArray("ret");
                                    if (retData != null && retData.length() > 0) {
                                        JSONObject dataItem = retData.getJSONObject(0);
                                        int status = dataItem.optInt("status");
                                        MZSDK.getInstance().onQueryAntiAddiction(status);
                                        switch(status) {
                                            default:
                                                break;
                                        }
                                    }
                                }
                            } else {
                                // A non-zero error_code is reported as -1; a missing "ret" only
                                // reaches the catch below.
                                MZSDK.getInstance().onQueryAntiAddiction(-1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }



    }

    /**
     * mAccessToken is null after an offline login or a failed parse, and is put into the bundle as
     * is.
     */
    private Intent getAntiAddictionIntent() {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", mAccessToken); // 用户access token
        bundle.putString("qihoo_user_id", qihooid); // 360用户id
        bundle.putInt("function_code", 2052);
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

}
