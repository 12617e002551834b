package com.kr.android.core.feature.customerservice;

import com.kr.android.core.manager.KRManager;

/**
 * Knows whether the web customer service page is open: while it is, QiYu's unread count is not
 * listened to.
 */
public class CustomerServiceCacheManager {

    private static final CustomerServiceCacheManager INSTANCE = new CustomerServiceCacheManager();
    private boolean pageOpen;

    private CustomerServiceCacheManager() {
    }

    public static CustomerServiceCacheManager getInstance() {
        return INSTANCE;
    }

    public boolean isPageOpen() {
        return pageOpen;
    }

    public void onPageShow() {
        pageOpen = true;
        QiYuSdkManager.addUnreadCountChangeListener(false);
    }

    public void onPageClose() {
        pageOpen = false;
        if (KRManager.getInstance().isLoggedIn()) {
            QiYuSdkManager.addUnreadCountChangeListener(true);
        }
    }
}
