package com.beldelin.platform.android;

import android.content.Context;

/**
 * Stand-in for the Beldelin login and pay SDK's static entry: the listener types and the signed-in
 * account's values (set through BeldelinProxy's sign-in).
 */
public class Beldelin {
    static BeldelinEntity account;
    /** Minutes the anti-addiction rules still allow; a run sets it, -1 while unknown. */
    public static int indulgeTime = -1;

    public interface LoginListener {
        void onComplete(int result, String errorMessage, BeldelinEntity entity);
    }

    public interface LogoutListener {
        void onLogout(Object loginEntity);
    }

    public static String getUserId() {
        return account != null ? account.getUserId() : "";
    }

    public static int getIndulgeTime() {
        return indulgeTime;
    }

    public static String getOpenUDID(Context context) {
        return BeldelinUtil.getLocalAndroidId(context);
    }

    public static String getProductId() {
        return BeldelinConf.getParam("productId");
    }
}
