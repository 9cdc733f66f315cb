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
        AGMTester.printDebug("command " + cmd.getCommandId());
        AGMInteractionListener l = AGMHelper.getInstance().interactionListener;
        if (l == null) {
            return;
        }
        switch (cmd.getCommandId()) {
            case AGMCommander.CMD_LOGIN: l.sdkLogin(new AGMCommander.LoginCmd(cmd)); break;
            case AGMCommander.CMD_LOGOUT: l.sdkLogout(new AGMCommander.LogoutCmd(cmd)); break;
            case AGMCommander.CMD_USER_CENTER: l.sdkUserCenter(new AGMCommander.UserCenterCmd(cmd)); break;
            case AGMCommander.CMD_SWITCH_ACCOUNT: l.sdkChangeAccount(new AGMCommander.SwitchAccountCmd(cmd)); break;
            case AGMCommander.CMD_SET_FLOAT_VIEW: l.sdkSetToolBox(new AGMCommander.SetFloatViewCmd(cmd)); break;
            case AGMCommander.CMD_PURCHASE: l.sdkPayment(new AGMCommander.PurchaseCmd(cmd)); break;
            case AGMCommander.CMD_CUSTOMER_SERVICE: l.sdkCustomerService(new AGMCommander.CustomerServiceCmd(cmd)); break;
            case AGMCommander.CMD_BEGINNER_MISSION_STATUS: l.sdkBeginnerMissionStatus(new AGMCommander.BeginnerMissionStatusCmd(cmd)); break;
            case AGMCommander.CMD_SDK_SHARE: l.sdkShare(new AGMCommander.SDKShareCmd(cmd)); break;
            case AGMCommander.CMD_ENTER_GAME_DATA: l.sdkEnterGameData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_CREATE_ROLE_DATA: l.sdkCreateRoleData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_LOGOUT_DATA: l.sdkLogoutData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_EXIT_GAME_DATA: l.sdkExitGameData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_ROLE_LEVEL_UP_DATA: l.sdkRoleLevelUpData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_PLAYER_SELECT_SERVER_DATA: l.sdkPlayerSelectServerData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_VIP_LEVEL_UP_DATA: l.sdkVipLevelUpData(new AGMCommander.UserInfoSubmitCmd(cmd)); break;
            case AGMCommander.CMD_START_APP: l.sdkStartApp(cmd.getCommandArray()); break;
            case AGMCommander.CMD_AUTH_SUCCESS: l.sdkAuthSuccess(cmd.getCommandArray()); break;
            case AGMCommander.CMD_AUTH_FAILED: l.sdkAuthFailed(cmd.getCommandArray()); break;
            case AGMCommander.CMD_EXIT_APP: l.sdkExitApp(cmd.getCommandArray()); break;
            case AGMCommander.CMD_BACK_LOGIN: l.sdkBackLogin(cmd.getCommandArray()); break;
            case AGMCommander.CMD_NET_CONN_CHANGE: l.netConnChange(cmd.getCommandArray()); break;
            case AGMCommander.CMD_WECHAT_SHARE: l.sdkWeChatShare(new AGMCommander.ShareCmd(cmd)); break;
            case AGMCommander.CMD_WEIBO_SHARE: l.sdkWeiBoShare(new AGMCommander.ShareCmd(cmd)); break;
            case AGMCommander.CMD_QQ_SHARE: l.sdkQQShare(new AGMCommander.ShareCmd(cmd)); break;
            case AGMCommander.CMD_FACEBOOK_SHARE: l.sdkFacebookShare(new AGMCommander.ShareCmd(cmd)); break;
            case AGMCommander.CMD_LINE_SHARE: l.sdkLINEShare(new AGMCommander.ShareCmd(cmd)); break;
            case AGMCommander.CMD_NAVER_CAFE_SHARE: l.sdkNaverCafeShare(new AGMCommander.ShareCmd(cmd)); break;
        }
    }
}
