package com.kr.android.core.listener;

/**
 * Result of a sign-out.
 */
public interface ILogoutListener {

    void onSuccess();

    void onFailed(String msg);
}
