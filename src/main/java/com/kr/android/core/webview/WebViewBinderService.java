package com.kr.android.core.webview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.kr.android.core.webview.aidl.WebViewBinder;

/**
 * Hands the web page side its binder to the SDK.
 */
public class WebViewBinderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new WebViewBinder();
    }
}
