/*
 * Holds payment return data: open id, login platform, payment keys, saved amount and platform
 * order number.
 */
package com.kr.android.channel.ysdk.model;

/**
 * 支付返回信息
 */
public class PayResult {
    // 应用宝 openId
    public String openId;
    // 登陆渠道类型
    public String loginPlatform;
    public String pfkey;
    public String pf;
    public String pfPaykey;
    public int realSaveNum;
    // 订单的平台串号
    public String sdkOrdNum;

}
