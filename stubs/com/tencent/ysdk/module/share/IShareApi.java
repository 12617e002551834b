/** Stand-in for the YSDK sign-in and billing service: the share entry point. */
package com.tencent.ysdk.module.share;

public interface IShareApi {
    void regShareCallBack(ShareCallBack callBack);
}
