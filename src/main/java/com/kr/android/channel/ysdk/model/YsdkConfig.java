package com.kr.android.channel.ysdk.model;

/**
 * Both IDs are private, start empty, and this class exposes no accessors.
 */
public class YsdkConfig {
    /**
     * QQ APP ID
     */
    private String QQ_APP_ID = "";

    /**
     * 微信 APP ID
     */
    private String WX_APP_ID = "";

}
