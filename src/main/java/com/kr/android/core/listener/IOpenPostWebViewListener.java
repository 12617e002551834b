package com.kr.android.core.listener;

/**
 * Told when the announcement page closes.
 */
public interface IOpenPostWebViewListener {

    void onClose();
}
