/*
 * Stand-in for the NaNoSDK framework, which loads this plug-in and cannot be had here: only the
 * members the plug-in and its host example call.
 */
package com.lanrinex.nanobox.param;

/**
 * A role report; dataType says what happened (2 role created, 3 entered the server, 4 level up).
 */
public class UserExtraData {
    private final int dataType;
    private final String roleID;
    private final String roleName;
    private final String roleLevel;
    private final int serverID;
    private final String serverName;
    private final int vip;
    private final long roleCreateTime;

    public UserExtraData(int dataType, String roleID, String roleName, String roleLevel,
            int serverID, String serverName, int vip, long roleCreateTime) {
        this.dataType = dataType;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverID = serverID;
        this.serverName = serverName;
        this.vip = vip;
        this.roleCreateTime = roleCreateTime;
    }

    public int getDataType() {
        return dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public int getVip() {
        return vip;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }
}
