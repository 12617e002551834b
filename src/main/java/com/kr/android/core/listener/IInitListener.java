package com.kr.android.core.listener;

/**
 * Result of the SDK's init.
 */
public interface IInitListener {

    void onSuccess();

    void onFailed(String msg);
}
