package com.kr.android.core.constant;

/**
 * Account and sign-in kinds reported with the sign-in events.
 */
public class KRConstants {

    public interface KRChannelType {
        String UNION_YSDK = "union_ysdk";
    }

    public interface KRLoginType {
        String YSDK = "ysdk";
    }
}
