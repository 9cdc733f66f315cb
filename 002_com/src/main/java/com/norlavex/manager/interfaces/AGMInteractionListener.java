/*
 * Lists every call the game activity must answer for the bridge: lifecycle hooks, SDK actions with
 * typed command objects, data reports, raw-array state events, and per-channel shares.
 * AGMHelper.init stores the activity as this listener only when it implements the interface, and
 * AGMNativeHandler then calls one method per command.
 */
package com.norlavex.manager.interfaces;

import android.os.Bundle;

import com.norlavex.manager.bean.AGMCommander;

/**
 * The game activity's side of the bridge: AGMHelper turns each engine command into one of these
 * calls (see AGMNativeHandler).
 */
public interface AGMInteractionListener {
    /**
     * Called by AGMHelper.exitGame.
     */
    void exit();
    /**
     * Called last in AGMHelper.init, after the AGMInitProcessListener has been told of success.
     */
    void callbackInitOK();
    void sdkInit(Bundle savedInstanceState);

    void sdkLogin(AGMCommander.LoginCmd cmd);
    void sdkLogout(AGMCommander.LogoutCmd cmd);
    void sdkUserCenter(AGMCommander.UserCenterCmd cmd);
    void sdkChangeAccount(AGMCommander.SwitchAccountCmd cmd);
    void sdkSetToolBox(AGMCommander.SetFloatViewCmd cmd);
    void sdkPayment(AGMCommander.PurchaseCmd cmd);
    void sdkCustomerService(AGMCommander.CustomerServiceCmd cmd);
    void sdkBeginnerMissionStatus(AGMCommander.BeginnerMissionStatusCmd cmd);
    void sdkShare(AGMCommander.SDKShareCmd cmd);

    /**
     * These seven take the same wrapper type; each matches one data-report command id.
     */
    void sdkEnterGameData(AGMCommander.UserInfoSubmitCmd cmd);
    void sdkCreateRoleData(AGMCommander.UserInfoSubmitCmd cmd);
    void sdkLogoutData(AGMCommander.UserInfoSubmitCmd cmd);
    void sdkExitGameData(AGMCommander.UserInfoSubmitCmd cmd);
    void sdkRoleLevelUpData(AGMCommander.UserInfoSubmitCmd cmd);
    void sdkPlayerSelectServerData(AGMCommander.UserInfoSubmitCmd cmd);
    void sdkVipLevelUpData(AGMCommander.UserInfoSubmitCmd cmd);

    void sdkStartApp(String[] params);
    void sdkAuthSuccess(String[] params);
    void sdkAuthFailed(String[] params);
    /**
     * Also called by AGMHelper.onKeyDown for the back key with a zero-length array, so
     * implementations must not assume any element is present.
     */
    void sdkExitApp(String[] params);
    void sdkBackLogin(String[] params);
    void netConnChange(String[] params);

    /**
     * Each share channel gets its own method, but all receive a ShareCmd built the same way.
     */
    void sdkWeChatShare(AGMCommander.ShareCmd cmd);
    void sdkWeiBoShare(AGMCommander.ShareCmd cmd);
    void sdkQQShare(AGMCommander.ShareCmd cmd);
    void sdkFacebookShare(AGMCommander.ShareCmd cmd);
    void sdkLINEShare(AGMCommander.ShareCmd cmd);
    void sdkNaverCafeShare(AGMCommander.ShareCmd cmd);
}
