package com.kr.android.core.model;

/**
 * Who opened the web customer service page (login state, source, role); the page carries it as
 * JSON and the binder tracks it when the page shows.
 */
public class WebCustomerServiceParams {

    private int mIsLogin;
    private int mFrom;
    private String mRoleId;
    private String mServerId;

    public WebCustomerServiceParams() {
    }

    public WebCustomerServiceParams(int isLogin, int from, String roleId, String serverId) {
        this.mIsLogin = isLogin;
        this.mFrom = from;
        this.mRoleId = roleId;
        this.mServerId = serverId;
    }

    public int getmIsLogin() {
        return mIsLogin;
    }

    public void setmIsLogin(int isLogin) {
        this.mIsLogin = isLogin;
    }

    public int getmFrom() {
        return mFrom;
    }

    public void setmFrom(int from) {
        this.mFrom = from;
    }

    public String getmRoleId() {
        return mRoleId;
    }

    public void setmRoleId(String roleId) {
        this.mRoleId = roleId;
    }

    public String getmServerId() {
        return mServerId;
    }

    public void setmServerId(String serverId) {
        this.mServerId = serverId;
    }
}
