package com.kr.android.core.webview.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.kr.android.base.tool.thread.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * WebView that talks with the page's WebViewJavascriptBridge: answers to the page's calls go out
 * through sendResponse, native calls to a page handler through callHandler, whose answer comes
 * back through BaseJavascriptInterface.response.
 */
public class BridgeWebView extends WebView {

    private static final String JS_DISPATCH = "WebViewJavascriptBridge._handleMessageFromNative(%s);";
    private final Map<String, OnBridgeCallback> callbacks = new ConcurrentHashMap<>();
    private final AtomicInteger callbackSeq = new AtomicInteger();

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callbacks waiting for the page's answer, by callbackId.
     */
    public Map<String, OnBridgeCallback> getCallbacks() {
        return callbacks;
    }

    /**
     * Answers the page's call that carried callbackId.
     */
    public void sendResponse(String data, String callbackId) {
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", callbackId);
            message.put("responseData", data);
        } catch (JSONException ignored) {
        }
        dispatch(message);
    }

    /**
     * Calls the page's handler; callback gets its answer.
     */
    public void callHandler(String handlerName, String data, OnBridgeCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "native_cb_" + callbackSeq.incrementAndGet();
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException ignored) {
        }
        dispatch(message);
    }

    private void dispatch(JSONObject message) {
        String js = String.format(JS_DISPATCH, message);
        ThreadManager.getInstance().runOnUiThread(() -> evaluateJavascript(js, null));
    }

    /**
     * Base of the object the page reaches as WebViewJavascriptBridge.
     */
    public abstract static class BaseJavascriptInterface {

        private final Map<String, OnBridgeCallback> callbacks;

        public BaseJavascriptInterface(Map<String, OnBridgeCallback> callbacks) {
            this.callbacks = callbacks;
        }

        @JavascriptInterface
        public abstract String send(String data);

        /**
         * The page's answer to a callHandler call.
         */
        @JavascriptInterface
        public void response(String data, String responseId) {
            OnBridgeCallback callback = responseId == null ? null : callbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(data);
            }
        }
    }
}
