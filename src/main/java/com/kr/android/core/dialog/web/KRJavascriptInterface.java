/*
 * Carries calls from page JavaScript into the SDK, mostly as a method name plus a data string and
 * a callback id. Each call then replies to the page through mWebView.sendResponse, forwards to the
 * hosting KRWebViewActivity, or closes the KRWebView dialog. Android calls @JavascriptInterface
 * methods off the main thread, so the ones that touch the dialog post their work to the UI thread
 * through ThreadManager. Five of them end the session through logOut: cancellation, invalid token,
 * password change, phone binding and account switch. getDeviceInfo and getUserInfo answer only
 * after setWebNormalData has been called.
 */
package com.kr.android.core.dialog.web;

import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.kr.android.base.tool.ContextUtils;
import com.kr.android.base.tool.thread.ThreadManager;
import com.kr.android.common.route.KRLogger;
import com.kr.android.core.model.WebNormalData;
import com.kr.android.core.utils.CoreTrackerHelper;
import com.kr.android.core.utils.CpLogger;
import com.kr.android.core.utils.ImageUtils;
import com.kr.android.core.utils.ToastTipUtils;
import com.kr.android.core.webview.WebViewListener;
import com.kr.android.core.webview.activity.KRWebViewActivity;
import com.kr.android.core.webview.jsbridge.BridgeWebView;
import com.kr.android.core.webview.jsbridge.OnBridgeCallback;

import java.util.Map;

import org.json.JSONException;

public class KRJavascriptInterface extends BridgeWebView.BaseJavascriptInterface {
    private static final String TAG = "krsdk.KrJsInterface";
    /**
     * May be null; every use below is null-checked first.
     */
    private KRWebView mDialog;
    /**
     * Null-checked before the activity callbacks, but download_image calls it directly, so that
     * path needs a non-null activity.
     */
    private final KRWebViewActivity mKRWebViewActivity;
    protected BridgeWebView mWebView;
    private WebNormalData webNormalData;
    private ClipboardManager clipboardManager;
    private WebViewListener webViewListener;
    /**
     * 2 * 1024 * 1024 = 2,097,152; compared only with the page-declared "size" of base64 images.
     */
    private static final int IMG_MAX_SIZE = 2 * 1024 * 1024;

    public KRJavascriptInterface(Map<String, OnBridgeCallback> map,
                                 BridgeWebView webView,
                                 KRWebView dialog,
                                 KRWebViewActivity krWebViewActivity) {
        super(map);
        this.mWebView = webView;
        this.mDialog = dialog;
        this.mKRWebViewActivity = krWebViewActivity;
    }

    public void setWebNormalData(WebNormalData webNormalData) {
        this.webNormalData = webNormalData;
    }


    public void setClipboardManager(ClipboardManager clipboardManager) {
        this.clipboardManager = clipboardManager;
    }

    public WebViewListener getWebViewListener() {
        return webViewListener;
    }

    public void setWebViewListener(WebViewListener webViewListener) {
        KRLogger.getInstance().openLog(this.getClass().getName() + "javascript: setWebViewListener");
        this.webViewListener = webViewListener;
    }

    @Override
    public String send(String data) {
        // Returns the same fixed text whatever data the page sends.
        return "it is default response";
    }

    //网页端通知关闭webview
    @JavascriptInterface
    public void close_webview(String data, final String callbackId) {
        KRLogger.getInstance().d(TAG, "KrJavascriptInterface  close_webview");
        // Dismissal is posted to the UI thread because bridge calls arrive on a non-UI thread.
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if (mDialog != null) {
                    mDialog.dismissDialog();
                }
            }
        });
    }

    @JavascriptInterface
    public void enter_success_page(String data, String callbackId) {
        // Runs on the calling bridge thread, not posted. It notifies the activity first, then sets
        // the same setLogOut(true) flag that account_center_response_success sets.
        if (mKRWebViewActivity != null) {
            mKRWebViewActivity.onEnterCancelPageSuccess();
        }
        KRLogger.getInstance().d(TAG, "enter_success_page: " + data + ", callbackId: " + callbackId + " " + Thread.currentThread().getName());
        if (this.mDialog != null) {
            this.mDialog.setLogOut(true);
        }

    }

    @JavascriptInterface
    public void cancellation_complete(String data, String callbackId) {
        // The activity hears the completion right away; the dialog close and logout that follow
        // are posted.
        if (mKRWebViewActivity != null) {
            mKRWebViewActivity.onCancellationComplete();
        }
        logOut(data, callbackId);
    }

    /**
     * Shared by five bridge methods. On the UI thread it dismisses the dialog before asking the
     * activity to log out. The log text reads cancellation_complete whichever caller arrived.
     */
    private void logOut(String data, String callbackId) {
        ThreadManager.getInstance().runOnUiThread(() -> {
            KRLogger.getInstance().d(TAG, "cancellation_complete: " + data + ", callbackId: " + callbackId + " " + Thread.currentThread().getName());
            if (mDialog != null) {
                mDialog.dismissDialog();
            }
            if (mKRWebViewActivity != null) {
                mKRWebViewActivity.logout();
            }
        });
    }

    @JavascriptInterface
    public void client(String data, String callbackId) {
        KRLogger.getInstance().d(TAG, "call client " + data + ", callbackId: " + callbackId + " " + Thread.currentThread().getName());
        // Ignores data and answers the given callbackId with fixed text.
        mWebView.sendResponse("submitFromWeb response", callbackId);
    }


    @JavascriptInterface
    public void notifyRedPoint(final String[] redIds) {
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String redStr = JSONObject.toJSONString(redIds);
                KRLogger.getInstance().d(TAG, "redPoint:" + redStr);
                mWebView.callHandler("redPoint", redStr, new OnBridgeCallback() {
                    @Override
                    public void onCallBack(String data) {
                        KRLogger.getInstance().d(TAG, "redPoint onCallBack:" + data);
                    }
                });
            }
        }, 10L);
    }

    //保存为已读
    @JavascriptInterface
    public void save_redPoint(String data, String callbackId) {
        if (mKRWebViewActivity != null) {
            // The raw data string goes to the activity unparsed.
            mKRWebViewActivity.updateAnnouncementContentWithRedIds(data);
        }
    }


    //打开一个网页
    @JavascriptInterface
    public void new_openPage(String data, String callbackId) {
        KRLogger.getInstance().d(TAG, "new_openPage: " + data);
        // Counted before parsing, so rejected or malformed requests are tracked too.
        CoreTrackerHelper.gameOpenWebView();
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(data);
            // A missing "url" returns silently, but a missing "type" makes getString throw, which
            // lands in the JSONException catch.
            if (!jsonObject.has("url")) {
                return;
            }
            String url = jsonObject.getString("url");
            String type = jsonObject.getString("type");
            if (TextUtils.isEmpty(type)) return;
            // Only the exact value "webView" opens an in-SDK page: header visible, direction 0,
            // empty title, SDK_NORMAL type. Any other non-empty type, e.g.
            // {"url":"u","type":"browser"}, goes to the external browser, and its success or
            // failure is tracked.
            if (type.equals("webView")) {
                OpenKrWebViewUtil.openNormalKrWebView(
                        mKRWebViewActivity,
                        View.VISIBLE,
                        0,
                        "",
                        url,
                        "",
                        IWebViewBinderCall.INTENT_TYPE_SDK_NORMAL);
            } else {
                try {
                    ContextUtils.jumpToBrowserWithUrl(mKRWebViewActivity, url);
                    CoreTrackerHelper.gameOpenExternalWebViewSucc(CoreTrackerHelper.WEBVIEW_SCENE_OTHER);
                } catch (Exception e) {
                    CoreTrackerHelper.gameOpenExternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_OTHER, "-1", e.getMessage());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //账号中心token失效
    @JavascriptInterface
    public void account_center_invalid_token(String data, String callbackId) {
        logOut(data, callbackId);
    }

    //账号中心请求成功
    @JavascriptInterface
    public void account_center_response_success(String data, String callbackId) {
        // Only sets the flag; unlike the other account-center events it neither dismisses the
        // dialog nor logs out.
        if (this.mDialog != null) {
            this.mDialog.setLogOut(true);
        }
    }

    //账号中心修改密码成功
    @JavascriptInterface
    public void account_center_password_complete(String data, String callbackId) {
        logOut(data, callbackId);
    }

    //账号中心绑定手机成功
    @JavascriptInterface
    public void account_center_phone_complete(String data, String callbackId) {
        logOut(data, callbackId);
    }

    //账号中心切换账号成功
    @JavascriptInterface
    public void account_center_switch_account(String data, String callbackId) {
        logOut(data, callbackId);
    }


    @JavascriptInterface
    public void getDeviceInfo(String data, String callbackId) {
        // With no webNormalData, or on a JSONException, nothing is sent, so the page's callback
        // never fires.
        if (webNormalData != null) {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            try {
                // displayName is added only when non-empty; brand and model are always put.
                if (!TextUtils.isEmpty(webNormalData.getDisplayName())) {
                    jsonObject.put("displayName", webNormalData.getDisplayName());
                }
                jsonObject.put("deviceBrand", webNormalData.getDeviceBrand());
                jsonObject.put("deviceModel", webNormalData.getDeviceModel());
                mWebView.sendResponse(jsonObject.toString(), callbackId);
            } catch (JSONException e) {
            }
        }
    }

    @JavascriptInterface
    public void download_image(String jsonStr, String callbackId) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonStr);
            // optString yields "" for missing keys, so absent fields fail the checks below instead
            // of throwing.
            String type = jsonObject.optString("type");
            String img = jsonObject.optString("img");
            String format = jsonObject.optString("format");
            String size = jsonObject.optString("size");
            // Checks run in order: type, then size only for base64, then format. Each failure
            // shows its own toast and stops. For {"type":"url","img":"...","format":"f"} the size
            // check is skipped entirely.
            if (!checkType(type)) {
                return;
            }
            if (TextUtils.equals(type, "base64") 
                    && !checkSize(size)) {
                return;
            }
            if (!checkFormat(format)) {
                return;
            }
            // The loading view stays up until the saveImg callback dismisses it. A non-null uri
            // means the image was stored; otherwise the error message is logged.
            mKRWebViewActivity.showLoading();
            ImageUtils.saveImg(mKRWebViewActivity, img, type, format, (uri, errorMsg) -> {
                mKRWebViewActivity.dismissLoading();
                if (uri != null) {
                    ToastTipUtils.showTips("存储成功");
                } else {
                    ToastTipUtils.showTips("存储失败");
                    CpLogger.e(TAG, errorMsg);
                }
            });

        } catch (JSONException e) {
            CpLogger.e(TAG, e.getMessage());
            KRLogger.getInstance().e(e);
            ToastTipUtils.showTips("存储失败");
        }
    }

    private boolean checkType(String type) {
        if (com.kr.android.base.tool.text.TextUtils.isNullOrEmpty(type)) {
            ToastTipUtils.showTips("存储失败");
            CpLogger.e(TAG, "format is null");
            return false;
        }
        // Exactly "base64" or "url" is accepted; case matters.
        if (!TextUtils.equals(type, "base64") && !TextUtils.equals(type, "url")) {
            ToastTipUtils.showTips("存储失败");
            CpLogger.e(TAG, "type is error");
            return false;
        }
        return true;
    }

    private boolean checkSize(String size) {
        if (com.kr.android.base.tool.text.TextUtils.isNullOrEmpty(size)) {
            ToastTipUtils.showTips("存储失败");
            CpLogger.e(TAG, "saveBase64Img size is null");
            return false;
        }
        try {
            // Values above 2,097,152 are rejected, e.g. "3000000", while "2097152" passes.
            // Non-numeric text, or numbers beyond int range, throw NumberFormatException and get
            // the generic failure toast.
            int s = Integer.parseInt(size);
            if (s > IMG_MAX_SIZE) {
                ToastTipUtils.showTips("图片过大无法下载");
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            ToastTipUtils.showTips("存储失败");
            CpLogger.e(TAG, "saveBase64Img size is not number.");
            return false;
        }
    }

    private boolean checkFormat(String format) {
        if (com.kr.android.base.tool.text.TextUtils.isNullOrEmpty(format)) {
            ToastTipUtils.showTips("存储失败");
            CpLogger.e(TAG, "format is null");
            return false;
        }
        // A format counts as supported only when ImageUtils.getImageFormat maps it to a non-null
        // value.
        if (ImageUtils.getImageFormat(format) == null) {
            ToastTipUtils.showTips("图片格式不支持");
            return false;
        }
        return true;
    }

    @JavascriptInterface
    public void getUserInfo(String data, String callbackId) {
        // Silent when webNormalData is unset; otherwise replies with userId and token to
        // callbackId.
        if (webNormalData != null) {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            try {
                jsonObject.put("userId", webNormalData.getUserId());
                jsonObject.put("token", webNormalData.getToken());
                mWebView.sendResponse(jsonObject.toString(), callbackId);
            } catch (JSONException e) {
            }
        }
    }

}
