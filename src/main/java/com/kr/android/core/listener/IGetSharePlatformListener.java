package com.kr.android.core.listener;

/**
 * Answer of the share platform query: a JSON array of KrSharePlatform values.
 */
public interface IGetSharePlatformListener {

    void onSuccess(String json);

    void onError(String error);
}
