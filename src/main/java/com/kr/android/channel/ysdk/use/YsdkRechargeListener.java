package com.kr.android.channel.ysdk.use;

/**
 * 应用宝充值接口
 */
public interface YsdkRechargeListener {
    //充值
    void toPay(int difference);
    //关闭窗口
    void toClose();
}
