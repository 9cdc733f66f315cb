/*
 * Holds the command id constants and one typed wrapper per kind of command. Each wrapper takes the
 * id and the same array from a generic AGMCommand and reads its entries by index through field and
 * intField, so an index past the end yields null or 0 instead of throwing. Several wrappers add no
 * getters and only name the command's kind. Nothing in this class maps an id to its wrapper, so
 * the caller picks the wrapper that fits the id.
 */
package com.norlavex.manager.bean;

/**
 * The commands the engine sends to the game activity. A command is an id and a string array;
 * entry 0 of the array names the command and its fields start at entry 1, in the order of the
 * getters below. A missing or non-numeric number field reads as 0.
 */
public class AGMCommander {

    /**
     * The ids are distinct and run from 1 to 28 without gaps.
     */
    public static final int CMD_LOGIN = 1;
    public static final int CMD_LOGOUT = 2;
    public static final int CMD_USER_CENTER = 3;
    public static final int CMD_SWITCH_ACCOUNT = 4;
    public static final int CMD_SET_FLOAT_VIEW = 5;
    public static final int CMD_PURCHASE = 6;
    public static final int CMD_CUSTOMER_SERVICE = 7;
    public static final int CMD_BEGINNER_MISSION_STATUS = 8;
    public static final int CMD_SDK_SHARE = 9;
    public static final int CMD_ENTER_GAME_DATA = 10;
    public static final int CMD_CREATE_ROLE_DATA = 11;
    public static final int CMD_LOGOUT_DATA = 12;
    public static final int CMD_EXIT_GAME_DATA = 13;
    public static final int CMD_ROLE_LEVEL_UP_DATA = 14;
    public static final int CMD_PLAYER_SELECT_SERVER_DATA = 15;
    public static final int CMD_VIP_LEVEL_UP_DATA = 16;
    public static final int CMD_START_APP = 17;
    public static final int CMD_AUTH_SUCCESS = 18;
    public static final int CMD_AUTH_FAILED = 19;
    public static final int CMD_EXIT_APP = 20;
    public static final int CMD_BACK_LOGIN = 21;
    public static final int CMD_NET_CONN_CHANGE = 22;
    public static final int CMD_WECHAT_SHARE = 23;
    public static final int CMD_WEIBO_SHARE = 24;
    public static final int CMD_QQ_SHARE = 25;
    public static final int CMD_FACEBOOK_SHARE = 26;
    public static final int CMD_LINE_SHARE = 27;
    public static final int CMD_NAVER_CAFE_SHARE = 28;

    public static class AGMCommand {
        private final int commandId;
        private final String[] commandArray;

        public AGMCommand(int commandId, String[] commandArray) {
            this.commandId = commandId;
            // A null array becomes an empty one, so field returns null for any non-negative index
            // instead of throwing.
            this.commandArray = commandArray == null ? new String[0] : commandArray;
        }

        public int getCommandId() {
            return commandId;
        }

        public String[] getCommandArray() {
            return commandArray;
        }

        protected String field(int index) {
            // Checks only the upper bound: with an array of length 3, field(5) is null, while a
            // negative index would throw.
            return index < commandArray.length ? commandArray[index] : null;
        }

        protected int intField(int index) {
            // Any failure returns 0: a null entry from a short array, text that is not an integer,
            // or a value outside the int range. So " 42 " gives 42 after trim, "4.5" gives 0, and
            // a stored 0 looks the same as a missing one.
            try {
                return Integer.parseInt(field(index).trim());
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static class LoginCmd extends AGMCommand {
        /**
         * Every wrapper constructor passes on the same array reference rather than a copy, so a
         * change to its entries shows through both objects.
         */
        public LoginCmd(AGMCommand cmd) { super(cmd.getCommandId(), cmd.getCommandArray()); }
        public String getLoginCallbackScriptName() { return field(1); }
    }

    public static class LogoutCmd extends AGMCommand {
        public LogoutCmd(AGMCommand cmd) { super(cmd.getCommandId(), cmd.getCommandArray()); }
    }

    public static class UserCenterCmd extends AGMCommand {
        public UserCenterCmd(AGMCommand cmd) { super(cmd.getCommandId(), cmd.getCommandArray()); }
    }

    public static class SwitchAccountCmd extends AGMCommand {
        public SwitchAccountCmd(AGMCommand cmd) { super(cmd.getCommandId(), cmd.getCommandArray()); }
    }

    public static class CustomerServiceCmd extends AGMCommand {
        public CustomerServiceCmd(AGMCommand cmd) { super(cmd.getCommandId(), cmd.getCommandArray()); }
    }

    public static class BeginnerMissionStatusCmd extends AGMCommand {
        public BeginnerMissionStatusCmd(AGMCommand cmd) { super(cmd.getCommandId(), cmd.getCommandArray()); }
    }

    public static class SDKShareCmd extends AGMCommand {
        public SDKShareCmd(AGMCommand cmd) { super(cmd.getCommandId(), cmd.getCommandArray()); }
    }

    public static class ShareCmd extends AGMCommand {
        public ShareCmd(AGMCommand cmd) { super(cmd.getCommandId(), cmd.getCommandArray()); }
    }

    /** Field 1: "1" or "true" shows the float window. */
    public static class SetFloatViewCmd extends AGMCommand {
        public SetFloatViewCmd(AGMCommand cmd) { super(cmd.getCommandId(), cmd.getCommandArray()); }
        /**
         * The "true" test ignores case, so "TRUE" also shows the window; "0", "yes", a missing
         * field and any other value give false.
         */
        public boolean isShow() { return "1".equals(field(1)) || "true".equalsIgnoreCase(field(1)); }
    }

    public static class PurchaseCmd extends AGMCommand {
        public PurchaseCmd(AGMCommand cmd) { super(cmd.getCommandId(), cmd.getCommandArray()); }
        /** "orderId|callbackUrl" */
        public String getOrderInfo() { return field(1); }
        /**
         * Parsed like intField but as a float: "6.00" gives 6.0, while "6,00" or a missing field
         * gives 0f.
         */
        public float getPurchaseCost() {
            try {
                return Float.parseFloat(field(2).trim());
            } catch (Exception e) {
                return 0f;
            }
        }
        public String getProductName() { return field(3); }
        public String getProductId() { return field(4); }
        public String getServerName() { return field(5); }
        public String getServerId() { return field(6); }
        public String getUserId() { return field(7); }
        public String getRoleName() { return field(8); }
        public String getRoleId() { return field(9); }
        /**
         * Entries 10 to 13 are the int fields and 14 is the last, so an array needs 15 entries to
         * carry every purchase field.
         */
        public int getRoleLevel() { return intField(10); }
        public int getVipLevel() { return intField(11); }
        public int getPurchaseRate() { return intField(12); }
        public int getUserBalance() { return intField(13); }
        public String getGuildName() { return field(14); }
    }

    public static class UserInfoSubmitCmd extends AGMCommand {
        public UserInfoSubmitCmd(AGMCommand cmd) { super(cmd.getCommandId(), cmd.getCommandArray()); }
        /**
         * The order differs from PurchaseCmd: here the role id comes first. For example {"enter",
         * "r1", "Hero", "30"} gives id "r1", name "Hero", level 30, and null or 0 for every later
         * field.
         */
        public String getRoleId() { return field(1); }
        public String getRoleName() { return field(2); }
        public int getRoleLevel() { return intField(3); }
        public String getServerId() { return field(4); }
        public String getServerName() { return field(5); }
        public int getVipLevel() { return intField(6); }
        public String getGuildName() { return field(7); }
        public String getGuildId() { return field(8); }
        public String getGuildCareer() { return field(9); }
    }
}
