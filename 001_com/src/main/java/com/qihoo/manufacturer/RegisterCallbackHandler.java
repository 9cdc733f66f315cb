/*
 * Serves as the invocation handler behind the proxied registration callback built in
 * UmengManager.register. On onSuccess it first enables the agent, then passes the token in args[0]
 * to the optional Callback. On onFailure it passes args[0] and args[1] as the error code and
 * message.
 */
package com.qihoo.manufacturer;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class RegisterCallbackHandler implements InvocationHandler {

    final Context context;
    final UmengManager.Callback callback;

    RegisterCallbackHandler(Context context, UmengManager.Callback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        try {
            if (TextUtils.equals(method.getName(), "onSuccess")) {
                // 注册成功才允许推送
                UmengManager.enable(context);
                // The String cast and array access throw if the arguments differ, and the catch
                // below swallows that; by then enable has already run.
                String deviceToken = (String) args[0];
                if (callback != null) {
                    callback.onSuccess(deviceToken);
                }
            }
            if (TextUtils.equals(method.getName(), "onFailure")) {
                String errCode = (String) args[0];
                String errMessage = (String) args[1];
                if (callback != null) {
                    callback.onFailure(errCode, errMessage);
                }
            }
        } catch (Throwable t) { }
        return null;
    }
}
