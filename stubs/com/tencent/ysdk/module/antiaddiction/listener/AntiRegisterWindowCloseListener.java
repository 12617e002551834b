/** Stand-in for the YSDK sign-in and billing service: told when its real-name window closes. */
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
