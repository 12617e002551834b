package com.kr.android.core.listener;

/**
 * Told of new unread customer-service messages.
 */
public interface ICustomerServiceListener {

    void onUnreadMessageUpdate(String cuid, int count);
}
