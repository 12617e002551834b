/** Stand-in for the YSDK sign-in and billing service: a share result. */
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    public ShareType shareType;
    public String extInfo;
    public int retCode;
    public String retMsg;

    public enum ShareType {
        QQ, WX
    }
}
