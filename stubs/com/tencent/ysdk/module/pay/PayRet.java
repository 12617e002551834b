/** Stand-in for the YSDK sign-in and billing service: a recharge result. */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

public class PayRet extends BaseRet {
    /**
     * 0 the service answered (see payState); otherwise see flag (4001 user cancelled).
     */
    public int ret;
    /**
     * 0 paid, 1 cancelled, -1 unknown.
     */
    public int payState;
    public int realSaveNum;
    /**
     * 1 QQ, 2 WX, 9 Phone.
     */
    public int platform;
    public int errorCode;
    public String msg;
}
