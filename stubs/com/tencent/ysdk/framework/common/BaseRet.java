/** Stand-in for the YSDK sign-in and billing service: the base of its results. */
package com.tencent.ysdk.framework.common;

public class BaseRet {
    /**
     * 0 成功，其他为错误码。
     */
    public int flag;
}
