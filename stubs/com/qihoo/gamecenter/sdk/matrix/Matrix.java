// Stand-in for the 360 game SDK entry (sign-in and billing service; not served). It draws no
// screen and calls no server: each request is answered from its "function_code" extra in the JSON
// shape the callers parse, on the main looper, as the SDK's screens would answer. Login answers
// errno 0 with a token made from the request; pay answers unpaid; the quit, anti-addiction and
// real-name answers are what a run sets (a user's choice), neutral by default. Every request,
// stat event, init and lifecycle call is recorded so that a run can read it back.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Matrix {

    /** One request handed to execute or invokeActivity, with the answer the stand-in gave. */
    public static class Request {
        public final String how;
        public final int functionCode;
        public final Intent intent;
        public String answer;

        Request(String how, int functionCode, Intent intent) {
            this.how = how;
            this.functionCode = functionCode;
            this.intent = intent;
        }
    }

    // What a run reads back.
    public static final List<Context> initContexts = new ArrayList<Context>();
    public static final List<String> lifecycle = new ArrayList<String>();
    public static final List<Request> requests = new ArrayList<Request>();
    public static final List<Map<String, Object>> statEvents = new ArrayList<Map<String, Object>>();
    public static Activity activity;
    public static CPCallBackMgr.MatrixCallBack callBack;
    public static boolean landscape;

    // What a run sets (the user's choices); neutral by default.
    /** "which" of the quit dialog: 0 keeps playing, 1 opens the forum, 2 quits. */
    public static int quitWhich = 0;
    /** Anti-addiction status: 0 no such user, 1 minor, 2 adult. */
    public static int antiAddictionStatus = 2;
    /** Status the real-name screen reports: 2 registered as an adult. */
    public static int realNameStatus = 2;
    /** Login errno: 0 signs in, -1 the user closed the login screen. */
    public static int loginErrno = 0;
    /** Pay error_code: 1 not paid, -1 the user closed the pay screen. */
    public static int payErrorCode = 1;

    public static void reset() {
        initContexts.clear();
        lifecycle.clear();
        requests.clear();
        statEvents.clear();
        activity = null;
        callBack = null;
        quitWhich = 0;
        antiAddictionStatus = 2;
        realNameStatus = 2;
        loginErrno = 0;
        payErrorCode = 1;
    }

    public static void initInApplication(Context application) {
        initContexts.add(application);
    }

    /** Keeps the activity and callback, then reports init done (2091) once setActivity returned. */
    public static void setActivity(Activity act, CPCallBackMgr.MatrixCallBack cb, boolean isLandscape) {
        activity = act;
        callBack = cb;
        landscape = isLandscape;
        lifecycle.add("setActivity");
        sendToGame(2091, "");
    }

    /** Plays the SDK telling the game of its own events, e.g. 258 when the user switches account. */
    public static void sendToGame(final int functionCode, final String params) {
        final CPCallBackMgr.MatrixCallBack cb = callBack;
        final Activity act = activity;
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.execute(act, functionCode, params);
            }
        });
    }

    /** A request answered without opening a screen. */
    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        answer("execute", context, intent, callback);
    }

    /** A request that opens the SDK screen named by the intent, then answers. */
    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        if (context != null && intent != null && intent.getComponent() != null) {
            Intent shown = new Intent(intent);
            if (!(context instanceof Activity)) {
                shown.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(shown);
        }
        answer("invokeActivity", context, intent, callback);
    }

    private static void answer(String how, Context context, Intent intent, final IDispatcherCallback callback) {
        Intent copy = intent == null ? new Intent() : new Intent(intent);
        int code = copy.getIntExtra("function_code", 0);
        final Request request = new Request(how, code, copy);
        requests.add(request);
        try {
            request.answer = answerFor(context, code, copy);
        } catch (JSONException e) {
            request.answer = "";
        }
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(request.answer);
            }
        });
    }

    private static String answerFor(Context context, int code, Intent intent) throws JSONException {
        JSONObject json = new JSONObject();
        switch (code) {
            case 257: // login
            case 258: // switch account
                if (loginErrno != 0) {
                    json.put("errno", loginErrno);
                    json.put("errmsg", "login closed");
                    return json.toString();
                }
                String seed = (context == null ? "" : context.getPackageName()) + "|" + code + "|"
                        + intent.getExtras() + "|" + requests.size();
                String token = Integer.toHexString(seed.hashCode() & 0x7fffffff) + requests.size();
                JSONObject data = new JSONObject();
                data.put("access_token", token);
                data.put("expires_in", "36000");
                data.put("scope", "basic");
                data.put("refresh_token", "r" + token);
                data.put("mode", "normal");
                json.put("errno", 0);
                json.put("data", data);
                return json.toString();
            case 1025: // pay
                json.put("error_code", payErrorCode);
                json.put("error_msg", payErrorCode == 0 ? "paid" : "unpaid");
                return json.toString();
            case 2050: // quit dialog
                json.put("which", quitWhich);
                json.put("label", quitWhich == 2 ? "quit" : quitWhich == 1 ? "forum" : "continue");
                return json.toString();
            case 2052: // anti-addiction query
                return statusAnswer(antiAddictionStatus);
            case 260: // real-name registration
                return statusAnswer(realNameStatus);
            default: // logout, user info, score, forum, float window
                json.put("error_code", 0);
                json.put("error_msg", "");
                return json.toString();
        }
    }

    private static String statusAnswer(int status) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("status", status);
        JSONObject content = new JSONObject();
        content.put("ret", new JSONArray().put(item));
        JSONObject json = new JSONObject();
        json.put("error_code", 0);
        json.put("content", content);
        return json.toString();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void statEventInfo(Context context, Map<String, ?> event) {
        statEvents.add(new HashMap<String, Object>(event));
    }

    public static int getAppId(Context context) {
        Object id = meta(context, "QHOPENSDK_APPID");
        try {
            return id == null ? 0 : Integer.parseInt(String.valueOf(id).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getAppKey(Context context) {
        Object key = meta(context, "QHOPENSDK_APPKEY");
        return key == null ? null : String.valueOf(key);
    }

    public static String getPrivateKey(Context context) {
        Object key = meta(context, "QHOPENSDK_PRIVATEKEY");
        return key == null ? null : String.valueOf(key);
    }

    private static Object meta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void onStart(Activity a) { lifecycle.add("onStart"); }

    public static void onRestart(Activity a) { lifecycle.add("onRestart"); }

    public static void onResume(Activity a) { lifecycle.add("onResume"); }

    public static void onPause(Activity a) { lifecycle.add("onPause"); }

    public static void onStop(Activity a) { lifecycle.add("onStop"); }

    public static void onNewIntent(Activity a, Intent intent) { lifecycle.add("onNewIntent"); }

    public static void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
        lifecycle.add("onActivityResult");
    }

    public static void destroy(Context context) { lifecycle.add("destroy"); }
}
