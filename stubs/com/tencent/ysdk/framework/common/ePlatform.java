/** Stand-in for the YSDK sign-in and billing service: the sign-in platforms. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX, Phone
}
