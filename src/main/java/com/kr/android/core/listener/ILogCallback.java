package com.kr.android.core.listener;

/**
 * Receives every line the SDK logs through CpLogger.
 */
public interface ILogCallback {

    void onLog(int level, String msg);
}
