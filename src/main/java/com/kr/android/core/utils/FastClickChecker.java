/*
 * Debounces repeated actions: isFast keeps the last time for each key and reports whether a call
 * comes within 1000 ms of the previous one.
 */
package com.kr.android.core.utils;

import java.util.HashMap;
import java.util.Map;

public class FastClickChecker {

    private static final long FAST_FLAG = 1000L;

    private static final Map<String, Long> sLastClickTimeMap = new HashMap<>();

    public static final String KEY_LOGIN_INTERFACE = "KEY_LOGIN_INTERFACE";

    public static final String KEY_ACCOUNT_LOGIN = "KEY_ACCOUNT_LOGIN";


    public static final String KEY_LOGIN_BTN = "KEY_LOGIN_BTN";

    public static final String KEY_FETCH_PHONE_CODE = "KEY_FETCH_PHONE_CODE";

    public static final String KEY_YSDK_LOGIN = "KEY_YSDK_LOGIN";

    private FastClickChecker() {

    }

    /**
     * The timestamp is refreshed even on a fast call, so steady taps stay fast. For calls at 0,
     * 600 and 1300 ms it returns false, true (600 < 1000), then true (1300 - 600 = 700 < 1000).
     */
    public static boolean isFast(String key) {
        long currently = System.currentTimeMillis();
        if (sLastClickTimeMap.containsKey(key)) {
            Long lastClickTime = sLastClickTimeMap.get(key);
            if (lastClickTime != null && currently - lastClickTime < FAST_FLAG) {
                sLastClickTimeMap.put(key, currently);
                return true;
            }
        }

        sLastClickTimeMap.put(key, currently);
        return false;
    }

}
