package com.kr.android.common.route.callback;

/**
 * Result of an SDK call: a value on success, a message on error.
 */
public interface KRCallback<T> {

    void onSuccess(T result);

    void onError(String msg);
}
