/** Stand-in for the YSDK sign-in and billing service: sign-in notices. */
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);
}
