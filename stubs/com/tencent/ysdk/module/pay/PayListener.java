/** Stand-in for the YSDK sign-in and billing service: the recharge result. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
