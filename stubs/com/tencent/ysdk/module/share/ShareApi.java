/** Stand-in for the YSDK sign-in and billing service: hands out the share entry point. */
package com.tencent.ysdk.module.share;

public class ShareApi implements IShareApi {

    private static final ShareApi INSTANCE = new ShareApi();

    /**
     * The registered share callback (null until one is registered).
     */
    public ShareCallBack callBack;

    public static IShareApi getInstance() {
        return INSTANCE;
    }

    @Override
    public void regShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }
}
