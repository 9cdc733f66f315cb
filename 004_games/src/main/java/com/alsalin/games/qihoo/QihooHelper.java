/*
 * Connects the Lua game to the SDK's Matrix API. Lua passes integer function handles into login,
 * pay, switchAccount, sdkExit and the SMRZ setters. Each SDK screen is opened by an Intent to
 * ContainerActivity that carries a function_code. Each reply arrives as a JSON string in an
 * IDispatcherCallback, which passes the result to Lua as a string on the GL thread. All
 * state is static and shared: init must run first to store the activity, and a successful login
 * stores the token that pay, setLoginInfo and the identity query then read. The host activity
 * forwards its lifecycle events through the on* methods.
 */
package com.alsalin.games.qihoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.alsalin.games.worldship.Worldship;
import com.alsalin.games.worldship.qihoo.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so there is one shared SDK session per process, reached without creating
 * an instance.
 */
public class QihooHelper {

    /**
     * The same object as appInstance, held as an Activity for Matrix calls and Intent
     * construction; it is set only in init.
     */
    private static Activity activity;
    /**
     * Used to run Lua callbacks on the GL thread and to read app_name for payments.
     */
    private static Worldship appInstance;
    /**
     * Created empty in init; its id is filled by setLoginInfo and read by checkLogin, the identity
     * query and RealNameRegister.
     */
    private static QihooUserInfo sUserInfo;

    private static final String RESPONSE_TYPE_CODE = "code";

    /**
     * Lua function handles, where 0 means none is registered. payCallBack and exitCallBack are
     * released and reset to 0 after one delivery, while loginCallBack is kept and reused for every
     * login reply.
     */
    private static int loginCallBack;
    private static int exitCallBack;
    private static int payCallBack;

    private static final String TAG = "[qihoo360 sdk]";
    /**
     * Assigned only through onGotTokenInfo, after a login reply with errno 0 and a valid token,
     * and never cleared in this class.
     */
    private static TokenInfo sTokenInfo;
    /**
     * Overwritten in init with the values Matrix reads from the application context; afterwards
     * only createPrivateSecret reads these three fields.
     */
    private static String appId = "YOUR_APP_ID";// 360为游戏分配的appid
    private static String appKey = "YOUR_APP_KEY";
    private static String appSecret = "YOUR_APP_SECRET";
    private static Context appContext;
    /**
     * Sent as the rate string of the pay intent, while pay also puts a separate integer
     * EXCHANGE_RATE of 10 in the same bundle.
     */
    private static final String MONEY_RATE = "10";// 请充值虚拟币数量进行填写
    /**
     * Lowercase digit table indexed by a nibble value from 0 to 15 in toHexString.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Passed as screen_orientation in every SDK intent built here.
     */
    private static boolean isLandScape = true;// 界面是否为横屏显示
    /**
     * Read only by pay, as the login_bg_transparent extra.
     */
    private static boolean isBgTransparent = false;// 悬浮按钮界面是否为透明背景

    /**
     * Lua handle for switch results; a nonzero value also decides whether init's Matrix callback
     * opens the switch screen.
     */
    private static int switchCallback = 0;
    /**
     * Lua handle that receives the SMRZ status as "0" or "1"; sendSMRZInfo drops values while it
     * is 0.
     */
    private static int smrzCallback = 0;

    /**
     * Must run before any other method, since every intent and Matrix call uses the activity and
     * sUserInfo set here. It registers the Matrix callback first, then replaces appId, appKey and
     * appSecret with the values Matrix returns.
     */
    public static void init(Worldship app) {
        Log.d("QihooHelper", "init");
        appInstance = app;
        activity = app;

        sUserInfo = new QihooUserInfo();

        Matrix.setActivity(activity, new CPCallBackMgr.MatrixCallBack() {
            @Override
            public void execute(Context context, int functionCode, String functionParams) {

                // Function code 258 matches the one getSwitchAccountIntent sets, and the switch
                // screen opens only when Lua has registered a switch handle, so the result has a
                // receiver. Code 2092 is only logged, and all other codes are ignored.
                if (functionCode == 258) {
                    if (switchCallback != 0) {
                        // 切换账号
                        Intent intent = getSwitchAccountIntent();
                        Matrix.invokeActivity(activity, intent, accountSwitchCallback());
                    }
                } else if (functionCode == 2092) {
                    Log.d("QihooHelper", "INITSUCCESS");
                }
            }
        }, false);
        // Read after Matrix.setActivity, from the application context rather than the activity.
        appId = String.valueOf(Matrix.getAppId(activity.getApplicationContext()));
        appContext = activity.getApplicationContext();
        appKey = Matrix.getAppKey(appContext);
        appSecret = Matrix.getPrivateKey(appContext);
    }

    /**
     * Replaces the handle without releasing the previous one; passing 0 turns SMRZ delivery off.
     */
    public static void setSMRZCallback(int _smrzCallback) {
        Log.d("QihooHelper", "setSMRZCallback :" + String.valueOf(_smrzCallback));
        smrzCallback = _smrzCallback;
    }

    /**
     * Posts the status to Lua on the GL thread as a string, so 1 arrives as "1". The handle is
     * read when the runnable runs, not when it is posted.
     */
    public static void sendSMRZInfo(final int _info) {
        if (smrzCallback != 0) {
            Worldship.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("QihooHelper", "send smrz info:" + String.valueOf(_info));
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(smrzCallback, String.valueOf(_info));
                }
            });
        }
    }

    /**
     * 设置切换账号回调函数
     */
    public static void setSwitchCallback(int _switchCallback) {
        // Stored as given; a nonzero value also lets init's Matrix callback open the switch
        // screen.
        switchCallback = _switchCallback;
    }

    /**
     * 登录接口 这里采用横屏登录，修改isLandScape 切换横竖屏
     */
    public static void login(int callBack) {
        Log.d("QihooHelper", "loginbegin");
        // The handle is stored before the SDK screen opens so parseAuthorizationCode can find it;
        // a second call before the first reply replaces it.
        loginCallBack = callBack;
        Intent intent = getLoginIntent();
        Matrix.invokeActivity(activity, intent, loginCallback());
    }

    /**
     * 获得登录Intent
     */
    private static Intent getLoginIntent() {
        Intent loginIntent = new Intent(activity, ContainerActivity.class);
        // The login screen uses function code 257, and the switch screen uses 258 with the same
        // extras.
        loginIntent.putExtra("screen_orientation", isLandScape);
        // 功能号，必须
        loginIntent.putExtra("function_code", 257);
        // 如果为true,切换账号时不需要输入用户名密码，点击可直接切换至已登陆的可用账号。如果为false,则不显示已登录的可用帐号
        loginIntent.putExtra("show_autologin_switch", true);

        return loginIntent;
    }

    /**
     * 在360SDK里切换账号
     */
    public static void switchAccount(int callBack) {
        // Results reach Lua through switchCallback, which is set by setSwitchCallback.
        Intent switchAccountIntent = getSwitchAccountIntent();
        Matrix.invokeActivity(activity, switchAccountIntent, accountSwitchCallback());
    }

    /**
     * 获得切换账号的Intent
     */
    private static Intent getSwitchAccountIntent() {
        Intent switchAccountIntent = new Intent(activity, ContainerActivity.class);
        // 如果为true,切换账号时不需要输入用户名密码，点击可直接切换至已登陆的可用账号。如果为false,则不显示已登录的可用帐号
        switchAccountIntent.putExtra("show_autologin_switch", true);
        // 是否横屏
        switchAccountIntent.putExtra("screen_orientation", isLandScape);
        // 功能号，必须
        switchAccountIntent.putExtra("function_code", 258);

        return switchAccountIntent;
    }

    /**
     * 切换账号的回调，在GL线程把结果交给Lua的切换账号回调
     */
    private static IDispatcherCallback accountSwitchCallback() {
        // Each call returns a new callback, and the raw SDK JSON is passed to Lua without parsing.
        return new IDispatcherCallback() {
            @Override
            public void onFinished(final String data) {
                Log.d(TAG, "accountSwitchCallback, data is " + data);
                // Runs on the GL thread, like the other Lua calls. The switch handle is read when
                // the runnable runs and is never released.
                appInstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchCallback, data);
                    }
                });
            }
        };
    }

    /**
     * 调用登录的回调，此回调为登录通道出现登录界面或者错误时的回调，常规登录成功的回调和失败的回调
     */
    private static IDispatcherCallback loginCallback() {
        return new IDispatcherCallback() {
            @Override
            public void onFinished(final String data) {
                Log.d(TAG, "loginCallback, data is " + data);
                // Every login outcome, including error replies and an empty reply, goes through
                // parseAuthorizationCode, so Lua gets an answer whenever a handle is set.
                parseAuthorizationCode(data);
            }
        };
    }

    /**
     * 解析是否登录的json
     */
    private static String parseAuthorizationCode(String data) {
        String authorizationCode = null;
        JSONObject result = new JSONObject();
        // Only errno 0 with a TokenInfo that parses and passes isValid stores the token. An empty
        // reply or a JSON error stores nothing, but the Lua callback below still fires.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                int errno = obj.optInt("errno");
                String dataString = obj.optString("data");
                result.put("ret", errno);

                if (errno == 0) {
                    // 获取实例Token信息
                    TokenInfo tokenInfo = TokenInfo.parseJson(dataString);
                    if (tokenInfo != null && tokenInfo.isValid()) {
                        onGotTokenInfo(tokenInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                result.put("ret", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Lua gets "0" when this reply's ret is not 0 or no token has ever been stored, otherwise
        // the stored access token. The handle is not released, so each later login reply reuses
        // it.
        if ( loginCallBack != 0 ) {
            appInstance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if ( sTokenInfo == null || result.optInt("ret", -1) != 0 ) {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallBack, "0");
                    } else {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallBack,sTokenInfo.getAccessToken());
                    }
                }
            });
        }

        Log.d(TAG, "login parseAuthorizationCode : " + authorizationCode);
        return authorizationCode;
    }

    /**
     * 处理获取到的sTokenInfo和相应用户信息
     */
    private static void onGotTokenInfo(TokenInfo info) {
        // The only writer of sTokenInfo; it keeps the last valid token for pay, checkLogin and the
        // identity query.
        sTokenInfo = info;
    }

    /**
     * The whole string becomes the user id. The identity query it then starts reads sTokenInfo, so
     * a login must already have stored a token.
     */
    public static void setLoginInfo(String userInfo) {
        Log.d(TAG, "logininfo : " + userInfo);

        sUserInfo.setId(userInfo);

        Log.d(TAG, "logininfo : " + sUserInfo.getName() + "," + sUserInfo.getId());

        sdkProInfoQuery();
    }

    public static boolean checkLogin() {
        // True when neither the user id nor the access token equals the empty string; it needs
        // init, and is false until a login has stored a token.
        return (!"".equals(sUserInfo.getId()) && sTokenInfo != null && !"".equals(sTokenInfo.getAccessToken()));
    }

    /**
     * Hashes the UTF-8 bytes and returns uppercase hex through bytesToHex, which gives 32
     * characters for MD5's 16 bytes. On any failure it returns the empty string.
     */
    public static String getMD5(String message) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] input = message.getBytes("UTF-8");
            byte[] output = digest.digest(input);
            md5 = bytesToHex(output);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * 字节数组转为大写十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i];
            // Bytes are signed, so adding 256 maps -1 to 255, which becomes "ff" and then "FF".
            if (value < 0) {
                value += 256;
            }
            // Pads single digits: 10 gives "a", so a "0" is put in front to make "0a", keeping two
            // characters per byte.
            if (value < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(value));
        }
        return hex.toString().toUpperCase();
    }

    /**
     * Reads the Lua JSON keys uId, pName, pId, payUrl, pPrice, rName, rId, oId, ext1, ext2, sId,
     * sName, rLvl and rVip. All of them are required, because getString throws JSONException when
     * one is missing. In that case the payment screen never opens, only the stack trace is
     * printed, and Lua is not called back.
     */
    public static void pay(String param, int callBack) {
        Log.d(TAG, "pay param : " + param);
        try {
            payCallBack = callBack;
            JSONObject jsonParam = new JSONObject(param);
            QihooPayInfo payInfo = new QihooPayInfo();
            // Reads the stored login token, so pay must follow a successful login.
            payInfo.setAccessToken(sTokenInfo.getAccessToken());
            payInfo.setQihooUserId(jsonParam.getString("uId"));
            payInfo.setExchangeRate(MONEY_RATE);
            payInfo.setProductName(jsonParam.getString("pName"));
            payInfo.setProductId(jsonParam.getString("pId"));
            payInfo.setNotifyUri(jsonParam.getString("payUrl"));
            payInfo.setMoneyAmount(jsonParam.getString("pPrice"));
            payInfo.setAppName(appInstance.getString(R.string.app_name));
            payInfo.setAppUserName(jsonParam.getString("rName"));
            payInfo.setAppUserId(jsonParam.getString("rId"));
            payInfo.setAppOrderId(jsonParam.getString("oId"));
            payInfo.setAppExt1(jsonParam.getString("ext1"));
            payInfo.setAppExt2(jsonParam.getString("ext2"));
            // getPayIntent copies payInfo into the extras, and the bundle below adds the server
            // and role fields to them.
            Intent intent = getPayIntent(payInfo);

            Bundle bundle = intent.getExtras();
            bundle.putInt("PRODUCT_COUNT",  1);                                                     // 游戏内容数量

            bundle.putString("SERVER_ID", jsonParam.getString("sId"));                                             // 游戏所在服id

            bundle.putString("SERVER_NAME", jsonParam.getString("sName"));                                         // 游戏所在服名

            bundle.putInt("EXCHANGE_RATE", 10);                                                               // 元宝( or虚拟货币 )与人民币兑换比例。比如：10等于 1元= 10游戏内容。

            bundle.putString("GAMEMONEY_NAME", "钻石");                                                            // 游戏支付的货币名

            //角色相关信息
            bundle.putString("ROLE_ID", jsonParam.getString("rId"));                                         // 角色ID

            bundle.putString("ROLE_NAME", jsonParam.getString("rName"));                                       // 角色名称

            // rLvl arrives as a string and is sent as an int, so "35" becomes 35.
            bundle.putInt("ROLE_GRADE", Integer.parseInt(jsonParam.getString("rLvl")));                                // 角色等级

            bundle.putInt("ROLE_BALANCE", 0);                                                                 // 角色拥有的货币。如：该角色拥有的钻石

            bundle.putString("ROLE_VIP", jsonParam.getString("rVip"));                                                  // 角色VIP等级

            bundle.putString("ROLE_USERPARTY", "无");

            // getExtras() 返回的是副本，需写回 intent
            intent.putExtras(bundle);

            intent.putExtra("function_code", 1025);
            intent.putExtra("login_bg_transparent", isBgTransparent);
            Matrix.invokeActivity(activity, intent, payCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the base pay intent from payInfo. It has no function_code; pay adds that afterwards.
     */
    private static Intent getPayIntent(QihooPayInfo payInfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putString("access_token", payInfo.getAccessToken());
        bundle.putString("qihoo_user_id", payInfo.getQihooUserId());
        bundle.putString("amount", payInfo.getMoneyAmount());
        bundle.putString("rate", payInfo.getExchangeRate());
        bundle.putString("product_name", payInfo.getProductName());
        bundle.putString("product_id", payInfo.getProductId());
        bundle.putString("notify_uri", payInfo.getNotifyUri());
        bundle.putString("app_name", payInfo.getAppName());
        bundle.putString("app_user_name", payInfo.getAppUserName());
        bundle.putString("app_user_id", payInfo.getAppUserId());
        bundle.putString("app_ext_1", payInfo.getAppExt1());
        bundle.putString("app_ext_2", payInfo.getAppExt2());
        bundle.putString("app_order_id", payInfo.getAppOrderId());
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Maps the reply to {"ret": error_code} and, for -1 and -2, adds "msg" from error_msg. For
     * example, {"error_code":-1,"error_msg":"x"} yields {"ret":-1,"msg":"x"}. A missing error_code
     * reads as 0.
     */
    private static IDispatcherCallback payCallback() {
        return new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                Log.d(TAG, "payCallback, data is " + data);
                final JSONObject result = new JSONObject();

                try {
                    JSONObject json = new JSONObject(data);
                    int errorCode = json.optInt("error_code");
                    result.put("ret", errorCode);
                    switch (errorCode) {
                        case 0:
                            break;
                        case -1:
                        case -2:
                            // getString throws when error_msg is absent, and the catch below then
                            // skips the Lua call entirely.
                            result.put("msg", json.getString("error_msg"));
                            break;
                        default:
                            break;
                    }
                    // Delivered once: the handle is released and set to 0 after the call, so a
                    // duplicate reply finds 0 and is dropped.
                    if ( payCallBack != 0 ) {
                        appInstance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payCallBack, result.toString());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(payCallBack);
                                payCallBack = 0;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 退出360SDK
     */
    public static void sdkExit(int callback) {
        // The SDK call is posted to the UI thread, whereas login and pay call Matrix directly on
        // the caller's thread.
        exitCallBack = callback;
        Worldship.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = getQuitIntent();
                Matrix.invokeActivity(activity, intent, quitCallback());
            }
        });
    }

    /**
     * Exit dialog intent with function code 2050; like the other screens below, it is built from
     * the application context.
     */
    public static Intent getQuitIntent() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putInt("function_code", 2050);
        Intent intent = new Intent(activity.getApplicationContext(), ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Acts on the button index in which. With 1, the forum screen opens and Lua is told; with 2,
     * Lua is told, then the activity finishes and the process is killed. A missing which reads as
     * -1 and, like any other value, does nothing and leaves exitCallBack registered.
     */
    public static IDispatcherCallback quitCallback() {
        return new IDispatcherCallback() {
            @Override
            public void onFinished(final String data) {
                Log.d(TAG, "quitCallback, data is " + data);

                try {
                    JSONObject json = new JSONObject(data);
                    // which 按钮标识，label 按钮名称
                    int which = json.optInt("which", -1);
                    String label = json.optString("label");

                    String msg = "按钮标识：" + which + "，按钮描述:" + label;
                    Log.d(TAG, msg);

                    switch (which) {
                        case 1:
                            sdkBBS();
                            if ( exitCallBack != 0 ) {
                                appInstance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // One-time delivery with an empty string; afterwards the
                                        // handle is released and set to 0.
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(exitCallBack, "");
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(exitCallBack);
                                        exitCallBack = 0;
                                    }
                                });
                            }
                            break;
                        case 2:

                            if ( exitCallBack != 0 ) {
                                appInstance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(exitCallBack, "");
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(exitCallBack);
                                        exitCallBack = 0;
                                    }
                                });
                            }

                            // The activity finishes and the process ends right after the Lua call
                            // is posted.
                            activity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 官方提供360论坛
     */
    public static void sdkBBS() {
        // Opens the forum screen with no result callback.
        Intent intent = getBBSIntent();
        Matrix.invokeActivity(activity, intent, null);
    }

    /**
     * Function code 2049, with the same orientation extra as the other screens.
     */
    public static Intent getBBSIntent() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putInt("function_code", 2049);
        Intent intent = new Intent(activity.getApplicationContext(), ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 显示360悬浮按钮
     */
    public static void openFloatWindow() {
        // Uses Matrix.execute instead of invokeActivity and discards the reply.
        Intent intent = getSettingIntent();
        Matrix.execute(activity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
            }
        });
    }

    /**
     * 获得悬浮按钮Intent
     */
    public static Intent getSettingIntent() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putInt("function_code", 2053);
        Intent intent = new Intent(activity.getApplicationContext(), ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Called from setLoginInfo; proInfoCallBack handles the reply and reports the SMRZ status to
     * Lua.
     */
    public static void sdkProInfoQuery() {
        Log.d("Qihoo_h", "sdkProInfoQuery");
        Intent intent = getProInfoQueryIntent();
        Matrix.execute(activity, intent, proInfoCallBack());
    }

    public static Intent getProInfoQueryIntent() {
        Bundle bundle = new Bundle();
        // Both values must already be set: the token by a login and the user id by setLoginInfo.
        bundle.putString("access_token", sTokenInfo.getAccessToken());
        bundle.putString("qihoo_user_id", sUserInfo.getId());
        bundle.putInt("function_code", 2052);
        Intent intent = new Intent(activity.getApplicationContext(), ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Reads content.ret[0].status. Status 0 sends "0" to Lua and opens RealNameRegister, 1 sends
     * "0", 2 sends "1", and other values send nothing. A nonzero error_code or a JSON error, such
     * as content lacking ret, sends "0". A missing content object or an empty ret sends nothing.
     */
    public static IDispatcherCallback proInfoCallBack() {
        return new IDispatcherCallback() {
            @Override
            public void onFinished(final String data) {
                Log.d("Qihoo_h", "sdkProInfoQuery proInfoCallBack:" + data);
                try {

                    JSONObject json = new JSONObject(data);
                    int errorCode = json.optInt("error_code");
                    if (errorCode == 0) {
                        JSONObject content = json.optJSONObject("content");
                        if (content != null) {
                            JSONArray ret = content.getJSONArray("ret");
                            if (ret != null && ret.length() > 0) {
                                int status = ret.getJSONObject(0).optInt("status");
                                switch (status) {
                                    case 0: {
                                        sendSMRZInfo(0);
                                        RealNameRegister();// 实名拉起
                                    }
                                    break;
                                    case 1: {
                                        sendSMRZInfo(0);
                                    }
                                    break;
                                    case 2: {
                                        sendSMRZInfo(1);
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d("Qihoo_h", "sdkProInfoQuery proInfoCallBack failed:" + json.optString("error_msg"));
                        sendSMRZInfo(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendSMRZInfo(0);
                }
            }
        };
    }

    /**
     * Opens the real-name screen with function code 260. Only a reply with error_code 0 and
     * content.ret[0].status 2 sends "1" to Lua; every other reply is only logged.
     */
    public static void RealNameRegister() {
        Log.d("Qihoo_h", "RealNameRegister");
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putString("qihoo_user_id", sUserInfo.getId());
        bundle.putInt("function_code", 260);
        Intent intent = new Intent(activity.getApplicationContext(), ContainerActivity.class);
        intent.putExtras(bundle);
        // Unlike the other screens, this one is invoked with the application context rather than
        // the activity.
        Matrix.invokeActivity(activity.getApplicationContext(), intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                Log.d("Qihoo_h", "RealNameRegister onFinished:" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    int errorCode = json.optInt("error_code");
                    JSONObject content = json.optJSONObject("content");
                    if (errorCode == 0 && content != null) {
                        JSONArray ret = content.getJSONArray("ret");
                        if (ret != null && ret.length() > 0) {
                            int status = ret.getJSONObject(0).optInt("status");
                            if (status == 2) {
                                sendSMRZInfo(1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hashes appSecret#appKey with getHash and only logs the inputs and the result; nothing is
     * returned or stored.
     */
    public static void createPrivateSecret() {
        String param = appSecret + "#" + appKey;
        String sign = getHash(param);
        Log.d(TAG, "appId = " + appId);
        Log.d(TAG, "appKey = " + appKey);
        Log.d(TAG, "appSecret = " + appSecret);
        Log.d(TAG, "privateKey = " + sign);
    }

    /**
     * Returns lowercase hex of the MD5 of the platform default charset bytes, whereas getMD5 uses
     * UTF-8 and uppercase. If MD5 is unavailable, the input itself comes back unchanged.
     */
    public static String getHash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            text = toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return text;
    }

    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking promotes the byte to an int without sign bits, so the index stays between 0
            // and 15. For example, byte 0xAB (-85) gives 0xA and then 0xB, producing "ab".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * SDK销毁
     */
    public static void destroy() {
        // Uses the application context stored in init.
        Matrix.destroy(appContext);
    }

    /**
     * 统计数据
     */
    public static void statEvent(String infoJson) {
        Log.d("QiHooHelper", "statEvent(String dataJson) " + infoJson);
        try {
            // Every field read with getString or getJSONArray is required. A missing key, or a
            // zoneId, roleLevel or vip that is not an integer, drops the event silently, because
            // the catch block is empty.
            JSONObject info = new JSONObject(infoJson);

            String type = info.getString("id");

            String roleId = info.getString("roleId");
            String roleName = info.getString("roleName");
            // An empty roleName is replaced by a fixed game title, a space and the roleId, so
            // roleId "42" gives the title followed by " 42".
            if (roleName.equals("")) {
                roleName = "战舰帝国" + " " + roleId;
            }
            String roleLevel = info.getString("roleLevel");
            // A level of "" or "0" becomes "1" before parseInt.
            if (roleLevel.equals("") || roleLevel.equals("0")) {
                roleLevel = "1";
            }
            String zoneId = info.getString("zoneId");
            String zoneName = info.getString("zoneName");
            String vip = info.getString("vip");
            // An empty vip becomes "0" so that parseInt succeeds.
            if (vip.equals("")) {
                vip = "0";
            }

            Map<String, Object> data = new HashMap<String, Object>();
            data.put("zoneid", Integer.parseInt(zoneId));
            data.put("zonename", zoneName);
            data.put("roleid", roleId);
            data.put("rolename", roleName);
            data.put("type", type);  //创建角色、升级、获得元宝等
            data.put("professionid", 0);  //职业id 游戏自行定义
            data.put("profession", "无"); //职业名 游戏自行定义
            data.put("gender", "无");  //角色性别
            data.put("rolelevel", Integer.parseInt(roleLevel));                          //角色等级
            data.put("power", 0);              //势力值 公会帮派等
            data.put("vip", Integer.parseInt(vip));                               //vip等级
            data.put("partyid", 0);               //公会id
            data.put("partyname", "无");          //公会名称
            data.put("partyroleid", 0);         //公会内角色id 若无则填0
            data.put("partyrolename", "无");       //公会内角色名
            data.put("friendlist", "无");       //好友列表
            // balances is passed on as the JSONArray itself, without conversion.
            data.put("balance", info.getJSONArray("balances"));           //货币余额


            Matrix.statEventInfo(activity, data);
        } catch (Exception e) {

        }
    }

    /**
     * onResume，悬浮按钮中需要执行的方法
     */
    public static void onResume() {
        // Each lifecycle hook passes the activity stored in init, not the caller's, so init must
        // run before the first forwarded event.
        Matrix.onResume(activity);
    }

    /**
     * onStart，悬浮按钮中需要执行的方法
     */
    public static void onStart() {
        Matrix.onStart(activity);
    }

    /**
     * onRestart，悬浮按钮中需要执行的方法
     */
    public static void onRestart() {
        Matrix.onRestart(activity);
    }

    /**
     * onActivityResult，悬浮按钮中需要执行的方法
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and data are passed through unchanged.
        Matrix.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * onPause，悬浮按钮中需要执行的方法
     */
    public static void onPause() {
        Matrix.onPause(activity);
    }

    /**
     * onStop，悬浮按钮中需要执行的方法
     */
    public static void onStop() {
        Matrix.onStop(activity);
    }

    /**
     * 悬浮按钮中需要执行的方法
     */
    public static void onNewIntent(Intent newIntent) {
        Matrix.onNewIntent(activity, newIntent);
    }

    /**
     * Runs only when Worldship.instance exists and luaFunc is positive. The handle is released
     * after the call only when isReleaseFunc is true, so the caller decides whether it is used
     * once.
     */
    public static void callLuaFuncOnGlThread(final int luaFunc, final String params, final boolean isReleaseFunc) {
        if ( Worldship.instance != null && luaFunc > 0 ) {
            Worldship.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    Log.d("HELPER_", "send function params:" + params);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, params);
                    if ( isReleaseFunc ) {
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                    }
                }
            });
        }
    }

    /**
     * Calls a Lua global function by name with one string argument; an empty name or a missing
     * Worldship.instance skips the call.
     */
    public static void callLuaGlobalFuncOnGlThread(final String luaFuncStr, final String params) {
        if ( Worldship.instance != null && !luaFuncStr.isEmpty() ) {
            Worldship.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("HELPER_", "send function params:" + params);
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFuncStr, params);
                }
            });
        }
    }
}
