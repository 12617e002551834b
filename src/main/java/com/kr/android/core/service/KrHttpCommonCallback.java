package com.kr.android.core.service;

import com.kr.android.common.route.service.net.exception.base.KrDefaultException;

/**
 * Answer of an SDK server call whose reply carries code, msg and data.
 */
public interface KrHttpCommonCallback<T> {

    void onSuccess(T data);

    void onError(int errorCode, KrDefaultException exception);
}
