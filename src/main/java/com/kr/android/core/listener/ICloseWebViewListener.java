package com.kr.android.core.listener;

/**
 * Told when an SDK web page that the game opened closes.
 */
public interface ICloseWebViewListener {

    void onWebViewCloseCB();
}
