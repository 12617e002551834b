/** Stand-in for the YSDK sign-in and billing service: the game confirms its own login through it. */
package com.tencent.ysdk.framework.login;

public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
