package com.kr.android.core.listener;

/**
 * Result of a share.
 */
public interface IShareListener {

    void onSuccess(int actionType);

    void onError(int code, String msg);
}
