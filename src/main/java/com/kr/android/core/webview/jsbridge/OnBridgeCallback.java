package com.kr.android.core.webview.jsbridge;

/**
 * Receives the page's answer to a handler called from native code.
 */
public interface OnBridgeCallback {

    void onCallBack(String data);
}
