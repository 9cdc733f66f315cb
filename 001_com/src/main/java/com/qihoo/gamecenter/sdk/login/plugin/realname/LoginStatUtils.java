/*
 * Turns a failed login API URL into a short, URL-encoded api label, reports the error to a stat
 * endpoint, and stores the last login and registration durations in preferences. sendApiErrorStat
 * calls extractApi on a background thread. For one known URL prefix, extractApi relies on
 * extractMethodFromUrl and getQueryParam to pull the method name out of an encrypted parad
 * parameter. No state is kept between calls apart from the preference values.
 */
package com.qihoo.gamecenter.sdk.login.plugin.realname;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.PluginLauncher;
import com.qihoo.gamecenter.sdk.common.security.KeyProvider;
import com.qihoo.gamecenter.sdk.common.util.CryptoUtils;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.common.util.DigestUtil;
import com.qihoo.gamecenter.sdk.common.util.NetworkUtils;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginLog;
import com.qihoo.gamecenter.sdk.login.plugin.util.PrefUtil;

import java.net.URLEncoder;
import java.util.HashMap;

public class LoginStatUtils {

    /**
     * Returns the label URL-encoded. A null or empty url gives "zhushouservicelogin" when
     * isZhushou is set and "" otherwise. A URL with the known prefix is rebuilt around its
     * decrypted method, or kept whole if no method is found. Any other URL loses its query:
     * "a/b?x=1" becomes "a/b" and then "a%2Fb".
     */
    public static String extractApi(String url, boolean isZhushou) {
        PluginLog.log("Plugin.LoginStatUtils", "extractApiFromUrl Entry! url = ", url);

        String res = url;
        if (TextUtils.isEmpty(url)) {
            if (isZhushou) {
                res = "zhushouservicelogin";
            } else {
                res = "";
            }
        } else {
            final String ZHUSHOU_LOGIN_PREFIX = "https://passport.gamesdk.example/api.php?";
            if (url.startsWith(ZHUSHOU_LOGIN_PREFIX)) {
                String method = extractMethodFromUrl(url);
                if (!TextUtils.isEmpty(method)) {
                    res = "http://login.gamesdk.example/intf.php?method=" + method;
                    if (isZhushou) {
                        res = res + "&type=zhushouservicelogin";
                    }
                }
            }
            else {
                int index = url.indexOf("?");
                // index > 0 leaves a URL unchanged when it has no "?" or starts with one.
                if (index > 0) {
                    res = url.substring(0, index);
                }
            }
        }
        PluginLog.log("Plugin.LoginStatUtils", "extract res = ", res);

        // If encoding throws, the unencoded label is returned instead.
        try {
            res = URLEncoder.encode(res, "UTF-8");
        } catch (Exception e) {
            // 编码失败时保留原值
        }
        return res;
    }

    /**
     * Takes the query after the fixed prefix, decodes the parad value and decrypts it with the
     * KeyProvider key, then reads method from the decrypted text. Returns "" when the query or
     * parad is empty.
     */
    private static String extractMethodFromUrl(String url) {
        String query = url.substring("https://passport.gamesdk.example/api.php?".length());
        if (!TextUtils.isEmpty(query)) {
            String method = getQueryParam(query, "parad");
            if (!TextUtils.isEmpty(method)) {
                // 先解出 parad 参数的内容，再从中取 method
                String params = CryptoUtils.decrypt(CryptoUtils.decode(method), KeyProvider.getKey());
                return getQueryParam(params, "method");
            }
        }
        return "";
    }

    /**
     * Returns the value of the first pair whose name equals key. Pairs without a non-empty value,
     * such as "key=" or a bare "key", are skipped, and "" means not found.
     */
    private static String getQueryParam(String query, String key) {
        for (final String pair : query.split("&")) {
            if (!TextUtils.isEmpty(pair)) {
                final String[] keyValue = pair.split("=");
                if (keyValue != null && keyValue.length >= 2) {
                    if (keyValue[0].equals(key)) {
                        return keyValue[1];
                    }
                }
            }
        }
        return "";
    }

    /**
     * A null or empty url sends nothing. Otherwise the report is posted from a new thread, so the
     * caller never waits on the network and gets no result back.
     */
    public static void sendApiErrorStat(Context context, String errCode, String url, String content, boolean isZhushou) {

        PluginLog.log("Plugin.LoginStatUtils", "sendApiErrorStat entry! errcode = ", errCode, " url = ", url, " content = ", content);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Context ctx = context;
        final String apiUrl = url;
        final boolean zhushou = isZhushou;
        final String body = content;
        final String errorCode = errCode;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                String sdkver = PluginLauncher.getSdkVersion();
                String appid = NetworkUtils.getAppId(ctx);
                // mid is a digest of the device id, not the raw id.
                String mid = DigestUtil.digest(DeviceUtil.getDeviceId(ctx));
                long t = System.currentTimeMillis();
                String api = extractApi(apiUrl, zhushou);
                final String STAT_URL = "https://gc.gamesdk.example/gamecenter/failedreport?";
                final String P_VER = "sdkver=";
                final String P_APPID = "appid=";
                final String P_ERRCODE = "errcode=";
                final String P_API = "api=";
                final String P_MID = "mid=";
                final String P_T = "t=";

                // Only api is URL-encoded. The other values are appended as they are.
                final String url = STAT_URL + P_VER + sdkver + "&" + P_APPID + appid + "&" + P_ERRCODE + errorCode + "&" + P_API + api + "&" + P_MID + mid + "&" + P_T + String.valueOf(t);
                PluginLog.log("Plugin.LoginStatUtils", "url = ", url);
                // A null body is posted as an empty content field.
                String s = body == null ? "" : body;

                HashMap<String, String> postParams = new HashMap<String, String>();
                postParams.put("content", s);
                String res = HttpUtil.post(ctx, postParams, url);
                PluginLog.log("Plugin.LoginStatUtils", "res = ", res);
            }
        }).start();
    }

    public static void saveLoginTimeCost(Context context, long cost) {
        PluginLog.log("Plugin.LoginStatUtils", "saveLoginTimeCost4Stat cost = ", Long.valueOf(cost));
        // Each call overwrites the value stored by the previous one.
        PrefUtil.putLong(context, "last_login_time_cost", cost);
    }

    public static void saveRegisterTimeCost(Context context, long cost, String type) {
        PluginLog.log("Plugin.LoginStatUtils", "saveRegisterTimeCost4Stat cost = ", Long.valueOf(cost), " type = ", type);
        // Cost and type are written by separate calls, each replacing the earlier registration's
        // value.
        PrefUtil.putLong(context, "last_reg_time_cost", cost);
        PrefUtil.putString(context, "last_reg_type", type);
    }
}
