package com.kr.android.core.webview;

/**
 * Told when a page of the SDK's web view has finished loading.
 */
public interface WebViewListener {

    void onPageFinished(String url);
}
