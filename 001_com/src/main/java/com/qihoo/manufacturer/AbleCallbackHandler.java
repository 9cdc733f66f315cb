/*
 * Runs the push agent's enable and disable callbacks through a dynamic proxy. When a disable call
 * reports onSuccess, it goes on to unregister the agent through UmengManager.unregister. Every
 * invocation returns null.
 */
package com.qihoo.manufacturer;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class AbleCallbackHandler implements InvocationHandler {

    /**
     * Key checked on success; umengAble passes the same string it uses as the agent method name,
     * "enable" or "disable".
     */
    final String methodName;
    final Context context;

    AbleCallbackHandler(String methodName, Context context) {
        super();
        this.methodName = methodName;
        this.context = context;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        if (method == null) {
            return null;
        }
        try {
            if (TextUtils.equals(method.getName(), "onSuccess")) {
                // 当禁用推送服务成功时，也将推送功能彻底禁用
                if (TextUtils.equals(methodName, "disable")) {
                    UmengManager.unregister(context);
                }
            }

            if (TextUtils.equals(method.getName(), "onFailure")) {

            }
        } catch (Throwable t) { }
        return null;
    }
}
