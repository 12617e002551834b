package com.kr.android.core.webview.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.kr.android.base.tool.ResourcesUtils;
import com.kr.android.base.tool.text.TextUtils;
import com.kr.android.base.tool.thread.ThreadManager;
import com.kr.android.common.route.KRLogger;
import com.kr.android.core.IWebAidlInterface;
import com.kr.android.core.dialog.web.IWebViewBinderCall;
import com.kr.android.core.dialog.web.KRWebView;
import com.kr.android.core.model.KRWebViewConfig;
import com.kr.android.core.model.WebNormalData;
import com.kr.android.core.model.WebResult;
import com.kr.android.core.utils.HardwareAccHelper;
import com.kr.android.core.webview.WebViewBinderService;
import com.kr.android.core.webview.chain.CancellationCompleteFun;
import com.kr.android.core.webview.chain.EnterCancelPageSuccessFun;
import com.kr.android.core.webview.chain.GeeTestFailureFun;
import com.kr.android.core.webview.chain.GeeTestWebViewShowFun;
import com.kr.android.core.webview.chain.NewUpdateAnnouncementFun;
import com.kr.android.core.webview.chain.WebLogoutFun;
import com.kr.android.core.webview.chain.WebNewOpenPageFun;
import com.kr.android.core.webview.chain.life.LifeOnDismissFun;
import com.kr.android.core.webview.chain.life.LifeOnLoadUrlFun;
import com.kr.android.core.webview.chain.life.LifeOnPageFinishedFun;
import com.kr.android.core.webview.chain.life.LifeOnShowFailFun;
import com.kr.android.core.webview.chain.life.LifeOnShowSuccessFun;
import com.kr.android.core.webview.model.WebViewInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Hosts one SDK web page (KRWebView) and reports its life and the page's requests to the SDK
 * through the IWebAidlInterface binder of WebViewBinderService, named "FUN_...,<intent type>".
 */
public class KRWebViewActivity extends Activity implements IWebViewBinderCall {

    private static final String TAG = "KRWebViewActivity";
    public static final String INTENT_EXTRA = "INTENT_EXTRA";
    public static final String INTENT_TYPE = "INTENT_TYPE";
    public static final String INTENT_KR_WEB_NORMAL_CONFIG = "INTENT_KR_WEB_NORMAL_CONFIG";
    public static final String INTENT_KR_WEB_CONFIG = "INTENT_KR_WEB_CONFIG";
    public static final String INTENT_FONT = "INTENT_FONT";

    private IWebAidlInterface binder;
    // Calls made before the binder is connected, run on connection.
    private final List<Runnable> pendingCalls = new ArrayList<>();
    private String type;
    private KRWebView krWebView;
    private boolean signedOut;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = IWebAidlInterface.Stub.asInterface(service);
            List<Runnable> calls = new ArrayList<>(pendingCalls);
            pendingCalls.clear();
            for (Runnable call : calls) {
                call.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public static boolean isSupportWebViewRequestedOrientation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean hardwareAcc = intent.getBooleanExtra(HardwareAccHelper.EXTRA_HARDWARE_ACC, true);
        if (!hardwareAcc) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        bound = bindService(new Intent(this, WebViewBinderService.class), connection, BIND_AUTO_CREATE);
        WebViewInfo info = intent.getParcelableExtra(INTENT_EXTRA);
        type = intent.getStringExtra(INTENT_TYPE);
        if (info == null) {
            finish();
            return;
        }
        String url = info.getUrl();
        KRWebViewConfig config = (KRWebViewConfig) intent.getSerializableExtra(INTENT_KR_WEB_CONFIG);
        if (config != null && url != null) {
            url += (url.contains("?") ? "&" : "?") + TextUtils.convertParamsToUrlString(config.getParams());
        }
        String otherParams = info.getOtherParamsJson();
        callBinder(LifeOnLoadUrlFun.FUN_WEB_LOAD_URL, info.getUrl(), null);
        krWebView = new KRWebView(this)
                .setViewTitle(info.getWebViewTitle())
                .setUrl(url)
                .setHeadVisibility(info.getHeadVisibility())
                .setOrientation(info.getOrientation())
                .setWebNormalData((WebNormalData) intent.getSerializableExtra(INTENT_KR_WEB_NORMAL_CONFIG))
                .setWebViewListener(pageUrl ->
                        callBinder(LifeOnPageFinishedFun.FUN_WEB_PAGE_FINISHED, pageUrl, null))
                .setKrWebViewShowListener(new KRWebView.KrWebViewShowListener() {
                    @Override
                    public void showSuccess() {
                        callBinder(LifeOnShowSuccessFun.FUN_WEB_SHOW_SUCCESS, otherParams,
                                KRWebViewActivity.this::onShown);
                        if (INTENT_TYPE_GEE_TEST.equals(type)) {
                            callBinder(GeeTestWebViewShowFun.FUN_GEE_TEST_WEB_VIEW_SHOW, otherParams, null);
                        }
                    }

                    @Override
                    public void showFailed(int errorCode, String errorContent) {
                        String result = JSON.toJSONString(new WebResult(errorCode, errorContent));
                        callBinder(LifeOnShowFailFun.FUN_WEB_SHOW_FAIL, result, null);
                        if (INTENT_TYPE_GEE_TEST.equals(type)) {
                            callBinder(GeeTestFailureFun.FUN_GEE_TEST_FAILURE, result, null);
                        }
                    }
                });
        krWebView.setOnPopDismissListener(() -> {
            callBinder(LifeOnDismissFun.FUN_WEB_DISMISS, null, null);
            finish();
        });
        krWebView.show();
        if (!hardwareAcc) {
            View webView = krWebView.findViewById(ResourcesUtils.getIdId(this, "wb_agreement"));
            if (webView != null) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    // The announcement page is told which of its announcements are read already.
    private void onShown(String result) {
        if (INTENT_TYPE_ANNOUNCEMENT.equals(type) && result != null && result.startsWith("[")
                && krWebView != null && krWebView.getKrJavascriptInterface() != null) {
            List<String> readIds = JSON.parseArray(result, String.class);
            krWebView.getKrJavascriptInterface().notifyRedPoint(readIds.toArray(new String[0]));
        }
    }

    /**
     * Calls the binder with "funName,<intent type>" on the main thread, at once or when it
     * connects; onResult (may be null) gets the answer. The page's calls come on another thread.
     */
    private void callBinder(String funName, String param, Consumer<String> onResult) {
        Runnable call = () -> {
            try {
                String result = binder.callFunction(funName + splitStr + type, param);
                if (onResult != null) {
                    onResult.accept(result);
                }
            } catch (Exception e) {
                KRLogger.getInstance().e(TAG, e);
            }
        };
        ThreadManager.getInstance().runOnUiThread(() -> {
            if (binder != null) {
                call.run();
            } else {
                pendingCalls.add(call);
            }
        });
    }

    @Override
    public void logout() {
        if (!signedOut) {
            signedOut = true;
            callBinder(WebLogoutFun.FUN_WEB_LOGOUT, null, null);
        }
    }

    @Override
    public void onEnterCancelPageSuccess() {
        callBinder(EnterCancelPageSuccessFun.FUN_ENTER_CANCEL_PAGE_SUCCESS, null, null);
    }

    @Override
    public void onCancellationComplete() {
        // The binder signs out for a cancelled account: the logout() that follows is not repeated.
        signedOut = true;
        callBinder(CancellationCompleteFun.FUN_CANCELLATION_COMPLETE, null, null);
    }

    @Override
    public void updateAnnouncementContentWithRedIds(String dataInfo) {
        callBinder(NewUpdateAnnouncementFun.FUN_NEW_UPDATE_ANNOUNCEMENT, dataInfo, null);
    }

    @Override
    public void newOpenPage(String data) {
        callBinder(WebNewOpenPageFun.FUN_WEB_NEW_OPEN_PAGE, data, null);
    }

    public void showLoading() {
        ThreadManager.getInstance().runOnUiThread(() -> {
            if (krWebView != null) {
                krWebView.showLoading();
            }
        });
    }

    public void dismissLoading() {
        ThreadManager.getInstance().runOnUiThread(() -> {
            if (krWebView != null) {
                krWebView.dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (krWebView != null) {
            krWebView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(connection);
        }
        super.onDestroy();
    }
}
