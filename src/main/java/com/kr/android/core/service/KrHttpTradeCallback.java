package com.kr.android.core.service;

import com.kr.android.common.route.service.net.exception.base.KrDefaultException;

/**
 * Answer of a trade server call; a success hands over the raw reply.
 */
public interface KrHttpTradeCallback<T> {

    void onSuccess(T response);

    void onError(String errorMsg, KrDefaultException exception);
}
