/*
 * Forwards account operations (login, account switch, exit, extra-data submission, anti-addiction
 * query and real-name registration) to the QIHOO360SDK singleton. The constructor initializes that
 * singleton with the given activity and the MZSDK parameters, so it must run before any forwarding
 * method; login, exit and data submission also pass the stored activity.
 */
package com.evletix.mzsdk.qihoo360;

import android.app.Activity;

import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.MZUserAdapter;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.utils.Arrays;

/**
 * 360登录、切换账号、退出、防沉迷等用户相关操作，属于用户模块，关于账号相关操作都放在用户模块中进行处理，统一由MZ中转
 */
public class QIHOO360User extends MZUserAdapter {

    /**
     * Activity saved at construction and reused for the login, exit and extra-data calls.
     */
    private Activity context;

    /**360用户模块支持的方法*/
    private String[] supportedMethods = {
            "login",
            "submitExtraData",
            "exit",
            "switchLogin",
            "queryAntiAddiction",
            "realNameRegister" };

    public QIHOO360User(Activity activity) {
        this.context = activity;
        QIHOO360SDK.getInstance().initSDK(activity, MZSDK.getInstance().getSDKParams());
        
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Checks the name against the six entries in supportedMethods.
        return Arrays.contain(this.supportedMethods, methodName);
    }

    @Override
    public void login() {
        QIHOO360SDK.getInstance().login(this.context);
    }

    @Override
    public void switchLogin() {
        QIHOO360SDK.getInstance().doSdkSwitchAccount();
    }

    @Override
    public void exit() {
        QIHOO360SDK.getInstance().onGameExit(this.context);
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        QIHOO360SDK.getInstance().submitExtendData(this.context, extraData);
    }

    @Override
    public void queryAntiAddiction() {
        QIHOO360SDK.getInstance().queryAntiAddiction();
    }

    @Override
    public void realNameRegister() {
        QIHOO360SDK.getInstance().realNameRegister();
    }

}
