// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
// One role-data report from the game (type 1/3 enter server, 2 create role, 4 level up, 5 exit).
package com.evletix.mzsdk;

public class UserExtraData {
    private final int dataType;
    private final String roleID, roleName, roleLevel, serverID, serverName, moneyNum;

    public UserExtraData(int dataType, String roleID, String roleName, String roleLevel, String serverID,
            String serverName, String moneyNum) {
        this.dataType = dataType;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverID = serverID;
        this.serverName = serverName;
        this.moneyNum = moneyNum;
    }

    public int getDataType() { return dataType; }

    public String getRoleID() { return roleID; }

    public String getRoleName() { return roleName; }

    public String getRoleLevel() { return roleLevel; }

    public String getServerID() { return serverID; }

    public String getServerName() { return serverName; }

    public String getMoneyNum() { return moneyNum; }
}
