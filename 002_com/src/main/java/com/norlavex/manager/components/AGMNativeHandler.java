/*
 * Maps each engine command id to one call on the game activity's listener, wrapping the raw string
 * array in the matching command object first. The listener is looked up on AGMHelper for every
 * message, so it is whatever AGMHelper.init last stored. Dispatch happens on the thread that
 * called handleMessage; when that is AGMHelper.onEngineCommand, the activity's methods run on the
 * engine's thread, not the UI thread.
 */
package com.norlavex.manager.components;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.bean.AGMCommander.AGMCommand;
import com.norlavex.manager.interfaces.AGMInteractionListener;

/**
 * Receives every engine command. This base class turns the SDK commands (AGMCommander.CMD_*)
 * into calls on the game activity; subclasses add the game's own ids.
 */
public class AGMNativeHandler {

    public void handleMessage(AGMCommand cmd) {
        // Logging comes before the listener check, so a command still shows in the log and the
        // watcher even when it is then dropped.
        AGMTester.printDebug("command " + cmd.getCommandId());
        AGMInteractionListener listener = AGMHelper.getInstance().interactionListener;
        // With no listener, because the activity did not implement AGMInteractionListener or init
        // has not run, the command is discarded rather than queued, and later commands do not
        // bring it back.
        if (listener == null) {
            return;
        }
        // Ids not listed here fall out of the switch with no call and no error.
        switch (cmd.getCommandId()) {
            // These nine SDK calls each get their own wrapper type built from the same AGMCommand,
            // so parsing of the array happens inside the wrapper's constructor.
            case AGMCommander.CMD_LOGIN: listener.sdkLogin(new AGMCommander.LoginCmd(cmd)); break;
            case AGMCommander.CMD_LOGOUT: listener.sdkLogout(new AGMCommander.LogoutCmd(cmd)); break;
            case AGMCommander.CMD_USER_CENTER: listener.sdkUserCenter(new AGMCommander.UserCenterCmd(cmd)); break;
            case AGMCommander.CMD_SWITCH_ACCOUNT: listener.sdkChangeAccount(new AGMCommander.SwitchAccountCmd(cmd)); break;
            case AGMCommander.CMD_SET_FLOAT_VIEW: listener.sdkSetToolBox(new AGMCommander.SetFloatViewCmd(cmd)); break;
            case AGMCommander.CMD_PURCHASE: listener.sdkPayment(new AGMCommander.PurchaseCmd(cmd)); break;
            case AGMCommander.CMD_CUSTOMER_SERVICE: listener.sdkCustomerService(new AGMCommander.CustomerServiceCmd(cmd)); break;
            case AGMCommander.CMD_BEGINNER_MISSION_STATUS: listener.sdkBeginnerMissionStatus(new AGMCommander.BeginnerMissionStatusCmd(cmd)); break;
            case AGMCommander.CMD_SDK_SHARE: listener.sdkShare(new AGMCommander.SDKShareCmd(cmd)); break;
            // The seven data-report commands all share UserInfoSubmitCmd; only the listener method
            // tells them apart, so a wrong case label would file the report under another event
            // without any error.
            case AGMCommander.CMD_ENTER_GAME_DATA: listener.sdkEnterGameData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_CREATE_ROLE_DATA: listener.sdkCreateRoleData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_LOGOUT_DATA: listener.sdkLogoutData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_EXIT_GAME_DATA: listener.sdkExitGameData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_ROLE_LEVEL_UP_DATA: listener.sdkRoleLevelUpData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_PLAYER_SELECT_SERVER_DATA: listener.sdkPlayerSelectServerData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_VIP_LEVEL_UP_DATA: listener.sdkVipLevelUpData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            // These six pass the command array through unparsed, so the activity must read the
            // positions itself.
            case AGMCommander.CMD_START_APP: listener.sdkStartApp(cmd.getCommandArray()); break;
            case AGMCommander.CMD_AUTH_SUCCESS: listener.sdkAuthSuccess(cmd.getCommandArray()); break;
            case AGMCommander.CMD_AUTH_FAILED: listener.sdkAuthFailed(cmd.getCommandArray()); break;
            case AGMCommander.CMD_EXIT_APP: listener.sdkExitApp(cmd.getCommandArray()); break;
            case AGMCommander.CMD_BACK_LOGIN: listener.sdkBackLogin(cmd.getCommandArray()); break;
            case AGMCommander.CMD_NET_CONN_CHANGE: listener.netConnChange(cmd.getCommandArray()); break;
            // All six share channels use the same ShareCmd wrapper; CMD_SDK_SHARE above uses the
            // separate SDKShareCmd type.
            case AGMCommander.CMD_WECHAT_SHARE: listener.sdkWeChatShare(new AGMCommander.ShareCmd(cmd)); break;
            case AGMCommander.CMD_WEIBO_SHARE: listener.sdkWeiBoShare(new AGMCommander.ShareCmd(cmd)); break;
            case AGMCommander.CMD_QQ_SHARE: listener.sdkQQShare(new AGMCommander.ShareCmd(cmd)); break;
            case AGMCommander.CMD_FACEBOOK_SHARE: listener.sdkFacebookShare(new AGMCommander.ShareCmd(cmd)); break;
            case AGMCommander.CMD_LINE_SHARE: listener.sdkLINEShare(new AGMCommander.ShareCmd(cmd)); break;
            case AGMCommander.CMD_NAVER_CAFE_SHARE: listener.sdkNaverCafeShare(new AGMCommander.ShareCmd(cmd)); break;
        }
    }
}
