/*
 * Mutable holder the game fills through setters, with the ints at 0 until set. toString leaves out
 * roleInfo, so logging it shows only the login flag, the source and extendsInfo.
 */
package com.kr.android.core.model;

import com.kr.android.core.model.user.RoleInfo;

/**
 * What the game passes when it opens customer service.
 */
public class CustomerServiceParams {

    private int isLogin;
    private int from;
    private RoleInfo roleInfo;
    private String extendsInfo;

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getExtendsInfo() {
        return extendsInfo;
    }

    public void setExtendsInfo(String extendsInfo) {
        this.extendsInfo = extendsInfo;
    }

    @Override
    public String toString() {
        return "CustomerServiceParams{isLogin=" + isLogin + ", from=" + from + ", extendsInfo=" + extendsInfo + "}";
    }
}
