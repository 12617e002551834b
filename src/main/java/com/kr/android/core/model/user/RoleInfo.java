/*
 * Plain mutable holder: the ids stay null and roleLevel stays 0 until set, and
 * CustomerServiceParams carries one.
 */
package com.kr.android.core.model.user;

/**
 * The game's role, as the game passes it.
 */
public class RoleInfo {

    private String roleId;
    private String serverId;
    private int roleLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }
}
