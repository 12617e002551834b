/** Stand-in for the YSDK sign-in and billing service: an anti-addiction notice. */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int errorCode;
    public String msg;
    public String title;
    public String content;
}
