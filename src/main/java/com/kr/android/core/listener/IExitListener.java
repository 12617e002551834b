package com.kr.android.core.listener;

/**
 * Result of the exit request.
 */
public interface IExitListener {

    void onSuccess();

    void onFailed(String msg);
}
