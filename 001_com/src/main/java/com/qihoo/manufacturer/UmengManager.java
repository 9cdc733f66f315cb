/*
 * Drives the push agent only through reflection: each method finds PushAgent by name and fetches
 * its instance through getInstance(Context). Errors, including a missing agent class, end in a
 * catch that reports them to QDasManager. register proceeds only when the stored open switch is
 * on, and its proxied callback enables the agent on success. enable and disable share umengAble,
 * whose disable callback calls unregister on success.
 */
package com.qihoo.manufacturer;

import android.content.Context;

import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

import java.lang.reflect.Proxy;

public class UmengManager {

    private static final String TAG = UmengManager.class.getSimpleName();

    /**
     * Listener given to register; RegisterCallbackHandler hands it the device token on success or
     * the error code and message on failure, and null is accepted.
     */
    public interface Callback {
        void onSuccess(String result);
        void onFailure(String errCode, String errMessage);
    }

    /** 注册 */
    public static void register(Context context, Callback callback) {
        // 判断是否开启 UMENG 开关
        if (!SharePreferenceUtils.getInstance(context).getUmengOpenStatus()) {
            return;
        }

        try {
            Class<?> pushAgentClass = Class.forName("com.umeng.message.PushAgent");
            Object pushAgent = pushAgentClass.getMethod("getInstance", Context.class)
                    .invoke(null, context);

            Class<?> umengRegisterCallbackClass
                    = Class.forName("com.umeng.message.IUmengRegisterCallback");
            // The proxy is defined in the application's class loader and implements the callback
            // interface that Class.forName found.
            ClassLoader classLoader = context.getApplicationContext().getClassLoader();

            Object handler = Proxy.newProxyInstance(classLoader,
                    new Class<?>[]{umengRegisterCallbackClass},
                    new RegisterCallbackHandler(context, callback));

            pushAgentClass.getMethod("register", umengRegisterCallbackClass)
                    .invoke(pushAgent, handler);

        } catch (Throwable t) {
            // Errors are reported with the tag error_qihoo and logged, and are not rethrown to the
            // caller.
            QDasManager.onError(context, t, "error_qihoo");
            LogUtils.i(TAG, "Throwable :" + t.toString());
        }
    }

    public static void unregister(Context context) {
        try {
            Class<?> pushAgentClass = Class.forName("com.umeng.message.PushAgent");
            Object pushAgent = pushAgentClass.getMethod("getInstance", Context.class)
                    .invoke(null, context);

            pushAgentClass.getMethod("unregister").invoke(pushAgent);
        } catch (Throwable t) {
            QDasManager.onError(context, t, "error_qihoo");
            LogUtils.i(TAG, "Throwable :" + t.toString());
        }
    }

    /* 启用推送服务 */
    public static void enable(Context context) {
        umengAble(context, "enable");
    }

    /* 禁用推送服务 */
    public static void disable(Context context) {
        umengAble(context, "disable");
    }

    /* 启用推送服务或禁用推送服务 */
    private static void umengAble(Context context, String methodName) {
        try {
            Class<?> pushAgentClass = Class.forName("com.umeng.message.PushAgent");
            Object pushAgent = pushAgentClass.getMethod("getInstance", Context.class)
                    .invoke(null, context);

            Class<?> umengCallbackClass = Class.forName("com.umeng.message.IUmengCallback");
            // Same proxy construction as register, but the handler also keeps methodName so the
            // success callback can tell a disable apart.
            ClassLoader classLoader = context.getApplicationContext().getClassLoader();

            Object handler = Proxy.newProxyInstance(classLoader,
                    new Class<?>[]{umengCallbackClass},
                    new AbleCallbackHandler(methodName, context));
            // methodName picks the agent method by name, so only names of agent methods that take
            // this callback type work.
            pushAgentClass.getMethod(methodName, umengCallbackClass)
                    .invoke(pushAgent, handler);

        } catch (Throwable t) {
            QDasManager.onError(context, t, "error_qihoo");
        }
    }
}
