package com.kr.android.common.route.callback;

/**
 * Untyped result of a server call: the answer on success, a message on error.
 */
public interface KrHttpOldCallback {

    void onSuccess(Object result);

    void onError(String msg);
}
