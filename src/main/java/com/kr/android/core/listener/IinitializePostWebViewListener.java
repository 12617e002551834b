package com.kr.android.core.listener;

/**
 * Told whether any announcement is unread (red dot).
 */
public interface IinitializePostWebViewListener {

    void onResult(boolean hasUnread);
}
