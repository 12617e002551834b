/** Stand-in for the YSDK sign-in and billing service: a sign-in result. */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

public class UserLoginRet extends BaseRet {
    public String msg;
    public int errorCode;
    public String open_id;
    public String nick_name;
    public String pf;
    public String pf_key;
    /**
     * 1 QQ, 2 WX, 9 Phone.
     */
    public int platform;
    private String accessToken;
    private String payToken;

    public int getLoginType() {
        return platform;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setTokens(String accessToken, String payToken) {
        this.accessToken = accessToken;
        this.payToken = payToken;
    }
}
