/*
 * Adapts the Weibo SDK authorization events into WeiboAuthResult values (errno 1 for success, 2
 * for cancel, -1 for failure) and passes them to an optional WeiboAuthCallback, showing a toast
 * for each. Success is handled on the main thread after the token is saved, while cancel and
 * failure report on whichever thread the SDK calls them from.
 */
package com.qihoo.gamecenter.sdk.login.plugin.k;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.LogUtil;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class WeiboAuthListener implements WbAuthListener {
    WeiboAuthCallback callback;
    Context context;

    public WeiboAuthListener(Context context, WeiboAuthCallback callback) {
        LogUtil.debug("Login.WbNewAuthListener", "WbNewAuthListener AuthListener() start");
        this.context = context;
        this.callback = callback;
        LogUtil.debug("Login.WbNewAuthListener", "WbNewAuthListener AuthListener() end");
    }

    @Override
    public void onSuccess(final Oauth2AccessToken accessToken) {
        LogUtil.debug("Login.WbNewAuthListener", "WbNewAuthListener onSuccess() start");
        LogUtil.debug("Login.WbNewAuthListener", "WbNewAuthListener onSuccess() mAccessToken=" + accessToken);
        // The work is posted to the main looper so the callback and toast run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An invalid session is reported as a failure (errno -1).
                if (accessToken.isSessionValid()) {
                    // The token is saved before the callback, so code reacting to success can
                    // already read it.
                    AccessTokenKeeper.writeAccessToken(context, accessToken);

                    WeiboAuthResult result = new WeiboAuthResult();
                    result.setErrno(1);
                    result.setErrmsg("微博授权成功");
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                    ToastUtil.show(context, "微博授权成功");
                } else if (callback != null) {
                    WeiboAuthResult result = new WeiboAuthResult();
                    result.setErrno(-1);
                    result.setErrmsg("微博授权失败");
                    callback.onAuthResult(result);
                }
            }
        });
    }

    @Override
    public void cancel() {
        WeiboAuthResult result = new WeiboAuthResult();
        result.setErrno(2);
        result.setErrmsg("微博授权取消");
        if (callback != null) {
            callback.onAuthResult(result);
        }
        ToastUtil.show(context, "微博授权取消");
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        String errcode = errorMessage.getErrorCode();
        String errmsg = errorMessage.getErrorMessage();
        // errmsg alone is kept when the code is empty; with code "C" and message "M" the text
        // becomes "M", a line break, then "Obtained the code: C, the errmsg: M".
        String result = errmsg;
        int errno = -1;
        try {
            if (!TextUtils.isEmpty(errcode)) {
                result = result + "\nObtained the code: " + errcode + ", the errmsg: " + errmsg;
            }
        } catch (Exception e) {
        }
        WeiboAuthResult authResult = new WeiboAuthResult();
        authResult.setErrno(errno);
        authResult.setErrmsg(result);
        if (callback != null) {
            callback.onAuthResult(authResult);
        }
        ToastUtil.show(context, result);
    }
}
