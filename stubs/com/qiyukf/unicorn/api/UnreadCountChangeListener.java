/** Stand-in for the QiYu customer-service chat: unread message count changes. */
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
