/*
 * Shows a web page inside a popup over a KRWebViewActivity, using a bridge-enabled WebView that
 * has a JavaScript interface installed, and reports load success or failure through
 * KrWebViewShowListener. Callers configure it through the chaining setters before the view is
 * built, because initView reads url, headVisibility, webViewListener and webNormalData once.
 * initView finds the views, configures WebSettings, and installs the JavaScript interface and both
 * clients. It then appends user and device query parameters for white-listed hosts, loads the URL
 * and posts a 15 s timeout plus, when the header is hidden, a 3 s header reveal. The client
 * callbacks share the mWebIsError and mWebIsStarted flags to decide in onPageFinished between the
 * error tips and success. Showing the popup records and forces the screen orientation, and
 * dismissing it destroys the WebView, restores that orientation and logs out when flagged.
 */
package com.kr.android.core.dialog.web;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kr.android.base.tool.ResourcesUtils;
import com.kr.android.base.tool.text.TextUtils;
import com.kr.android.base.tool.thread.ThreadManager;
import com.kr.android.base.view.dialog.common.CommonPop;
import com.kr.android.base.view.dialog.pop.ActivityPop;
import com.kr.android.base.view.dialog.pop.BaseViewShow;
import com.kr.android.base.view.manager.FontManager;
import com.kr.android.common.route.KRLogger;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.model.KRConfig;
import com.kr.android.core.model.WebNormalData;
import com.kr.android.core.model.user.UserInfo;
import com.kr.android.core.route.KRDeviceFingerprint;
import com.kr.android.core.webview.FileChooser;
import com.kr.android.core.webview.WebViewListener;
import com.kr.android.core.webview.activity.KRWebViewActivity;
import com.kr.android.core.webview.jsbridge.BridgeWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for the back, close and refresh views; onClick tells them apart by the ids
 * captured in initView.
 */
public class KRWebView extends CommonPop implements View.OnClickListener {

    /**
     * JavaScript object name under which setupJavascriptInterface exposes mKRJavascriptInterface
     * to the page.
     */
    public static final String BRIDGE_NAME = "WebViewJavascriptBridge";
    private static final String TAG = "krsdk.KRWebView";
    /**
     * WebView progress runs from 0 to 100; both runnables and onPageFinished treat exactly 100 as
     * a completed load.
     */
    private static final int PROGRESS_FINISH = 100;
    protected BridgeWebView wb_agreement;
    protected KRJavascriptInterface mKRJavascriptInterface;
    private View mRootView;
    private View fl_close;
    /**
     * The view ids are kept as fields so onClick can compare them with the clicked view's id.
     */
    private int fl_close_id;
    private View fl_goback;
    private int fl_goback_id;
    private int tv_title_id;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private String viewTitle = "";
    private String url;
    /**
     * handleOrientation maps 1 to sensor portrait and every other value, including the default 0,
     * to sensor landscape.
     */
    private Integer orientation = 0;
    /**
     * Compared against View.VISIBLE, which is 0, so an unset field means the header is shown; any
     * other value hides the title bar and uses the loading dialog instead.
     */
    private int headVisibility;
    private ProgressBar progressBar;
    private int iv_refresh_id;
    private ImageView iv_refresh;
    private View tv_erro_tips;
    private WebViewListener webViewListener;
    private FileChooser fileChooser;
    private FrameLayout fullscreenContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * When true, the back button logs out instead of navigating, and dismissal also calls the
     * activity's logout.
     */
    private boolean logOut;
    // text zoom, applied only when above 0
    private int zoom;
    /**
     * Set by the error callbacks only for failures of the loaded page, cleared in onPageStarted
     * and read in onPageFinished to choose the error path.
     */
    private boolean mWebIsError = false;
    /**
     * Guards the timeout cancel in onPageFinished, so only a finish that follows an onPageStarted
     * cancels it.
     */
    private boolean mWebIsStarted = false;
    /**
     * Orientation the activity had before handleOrientation changed it; setDefaultOrientation puts
     * it back on dismiss.
     */
    private int defaultOrientation;
    private WebNormalData webNormalData;
    /**
     * Bound to the main looper so both delayed runnables touch views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Fires 15 s after startPageTimeOut; if the page has not reached 100, it stops loading, shows
     * the error tips and reports code -1.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (wb_agreement != null && wb_agreement.getProgress() < PROGRESS_FINISH) {
                dismissLoading();
                wb_agreement.stopLoading();
                tv_erro_tips.setVisibility(View.VISIBLE);
                if (mKrWebViewShowListener != null) {
                    mKrWebViewShowListener.showFailed(-1, "load timeout");
                }
            }
        }
    };

    /**
     * Posted 3 s after the first load only when the header is hidden; if the page is still
     * loading, it swaps the loading dialog for the title bar and progress bar.
     */
    private final Runnable mShowHeadRunnable = new Runnable() {
        @Override
        public void run() {
            if (wb_agreement != null && wb_agreement.getProgress() < PROGRESS_FINISH) {
                showHead();
                dismissLoading();
                progressBar.setVisibility(View.VISIBLE);

                // With a hidden header the root started transparent, so it is made white behind
                // the newly revealed bar.
                if (headVisibility != View.VISIBLE) {
                    mRootView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }
        }
    };
    /**
     * 当前Activity
     */
    public final KRWebViewActivity krWebViewActivity;

    /**
     * Keeps the activity so the WebView callbacks can finish it or call its logout.
     */
    public KRWebView(KRWebViewActivity base) {
        super(base);
        krWebViewActivity = base;
    }

    @Override
    protected FrameLayout viewLayout() {
        return BaseViewShow.emptyMatchParent(context);
    }

    public KRJavascriptInterface getKrJavascriptInterface() {
        return mKRJavascriptInterface;
    }

    /**
     * Passed to the JavaScript interface only inside setupJavascriptInterface, so a listener set
     * after initView receives only onPageFinished.
     */
    public KRWebView setWebViewListener(WebViewListener v) {
        KRLogger.getInstance().openLog(getClass().getName() + "krwebview: setWebViewListener");
        webViewListener = v;
        return this;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public KRWebView setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
        return this;
    }

    /**
     * Takes View visibility constants; any value other than View.VISIBLE is treated as a hidden
     * header.
     */
    public KRWebView setHeadVisibility(int visibility) {
        this.headVisibility = visibility;
        return this;
    }

    public KRWebView setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * addParams may append a query to this field, so getUrl afterwards returns the URL with
     * parameters, and the error callbacks compare against that form.
     */
    public KRWebView setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean isLogOut() {
        return logOut;
    }

    public void setLogOut(boolean logOut) {
        this.logOut = logOut;
    }

    @Override
    protected int getLayoutId() {
        // The layout, like every view id below, is resolved by resource name at runtime.
        return ResourcesUtils.getLayoutId(mActivity, "kr_core_dialog_webview");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Views are found by resource name; the root and WebView backgrounds are white with a
        // header and fully transparent without one.
        int ll_web_root_id = ResourcesUtils.getIdId(mActivity, "ll_web_root");
        mRootView = findViewById(ll_web_root_id);
        mRootView.setBackgroundColor(headVisibility == View.VISIBLE ? Color.parseColor("#FFFFFF") : Color.parseColor("#00FFFFFF"));

        int rl_title_id = ResourcesUtils.getIdId(mActivity, "topBarContainer");
        rl_title = (RelativeLayout) findViewById(rl_title_id);
        rl_title.setVisibility(headVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);

        fl_goback_id = ResourcesUtils.getIdId(mActivity, "iv_goback");
        fl_goback = findViewById(fl_goback_id);
        fl_goback.setOnClickListener(this);

        tv_title_id = ResourcesUtils.getIdId(mActivity, "titleTv");
        tv_title = (TextView) findViewById(tv_title_id);

        // A null or empty title is shown as an empty string.
        if (TextUtils.isEmpty(viewTitle)) {
            tv_title.setText("");
        } else {
            tv_title.setText(viewTitle);
        }

        fl_close_id = ResourcesUtils.getIdId(mActivity, "iv_close");
        fl_close = findViewById(fl_close_id);
        fl_close.setOnClickListener(this);
        iv_refresh_id = ResourcesUtils.getIdId(mActivity, "iv_refresh");
        iv_refresh = (ImageView) findViewById(iv_refresh_id);
        iv_refresh.setOnClickListener(this);

        int progressbar_id = ResourcesUtils.getIdId(mActivity, "progressbar");
        progressBar = (ProgressBar) findViewById(progressbar_id);
        int wb_agreement_id = ResourcesUtils.getIdId(mActivity, "wb_agreement");
        wb_agreement = (BridgeWebView) findViewById(wb_agreement_id);
        wb_agreement.setBackgroundColor(headVisibility == View.VISIBLE ? Color.parseColor("#FFFFFF") : Color.parseColor("#00FFFFFF"));

        int tv_erro_tips_id = ResourcesUtils.getIdId(mActivity, "tv_erro_tips");
        tv_erro_tips = findViewById(tv_erro_tips_id);
        fullscreenContainer = (FrameLayout) findViewById(ResourcesUtils.getIdId(mActivity, "fullscreen_container"));
        fileChooser = new FileChooser(mActivity);
        // Pages can be inspected remotely only in a debuggable build
        boolean debuggable = (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        BridgeWebView.setWebContentsDebuggingEnabled(debuggable);

        WebSettings webSettings = wb_agreement.getSettings();
        // JavaScript with automatic window opening, wide viewport with overview mode so the page
        // fits the screen width, DOM storage and no HTTP cache.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);//允许JavaScript执行
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Content and file access are allowed, but pages loaded from file URLs may not read other
        // files or other origins.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (this.zoom > 0) {
            webSettings.setTextZoom(this.zoom);
        }
        WebView.setWebContentsDebuggingEnabled(debuggable);

        webSettings.setMixedContentMode(-1);

        webSettings.setUseWideViewPort(true);
        // Third-party cookies are accepted for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(wb_agreement, true);
        // The interface and clients must be installed before loadUrl so the first page sees the
        // bridge and its callbacks are caught, and addParams must run first so the loaded URL
        // carries the parameters.
        setupJavascriptInterface();
        setupWebViewClient();
        setupChromeClient();
        addParams();
        // logSafeUrl keeps the token-bearing query out of the log.
        KRLogger.getInstance().d(TAG, "loadUrl: " + logSafeUrl(url));
        wb_agreement.loadUrl(url);//加载需要 的网页

        // Without a header, the loading dialog indicates progress and the progress bar stays
        // hidden until mShowHeadRunnable reveals it.
        if (headVisibility != View.VISIBLE) {
            showLoading();
            progressBar.setVisibility(View.GONE);
        }
        // The timeout is armed for the initial load here and again on every refresh.
        startPageTimeOut();
        if (headVisibility != View.VISIBLE) {
            mHandler.postDelayed(mShowHeadRunnable, 3 * 1000);
        }

        //字体美化
        applyFont(mRootView);

    }

    /**
     * Protected so subclasses can install a different client; this one updates the error flags,
     * loading UI and listener.
     */
    protected void setupWebViewClient() {
        wb_agreement.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                KRLogger.getInstance().d(TAG, "onReceivedSslError ");
                // A certificate error cancels the load, the game font file's included
                String url = error.getUrl();
                if (!android.text.TextUtils.isEmpty(url) && url.contains("/font/gameFont.ttf")) {
                    handler.cancel();
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                KRLogger.getInstance().d(TAG, "onPageStarted ");
                super.onPageStarted(view, url, favicon);

                // Applies immersive full-screen flags to the loading dialog's window before it may
                // be shown, and makes the dialog cancelable.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                getChannelLoadingDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                getChannelLoadingDialog().setCancelable(true);
                // The loading dialog is used only while the title bar is gone; otherwise the
                // progress bar reports progress.
                if (rl_title.getVisibility() == View.GONE) {
                    showLoading();
                }

                // A new navigation clears any earlier error tips and error flag.
                tv_erro_tips.setVisibility(View.GONE);

                mWebIsError = false;
                mWebIsStarted = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Called after errors as well, so mWebIsError decides which branch runs.
                KRLogger.getInstance().d(TAG, "onPageFinished " + logSafeUrl(url));
                if (null != webViewListener) {
                    webViewListener.onPageFinished(url);
                }
                dismissLoading();
                // On failure the header is revealed so back, close and refresh stay reachable, and
                // the error tips are shown instead of reporting success.
                if (mWebIsError) {
                    showHead();
                    tv_erro_tips.setVisibility(View.VISIBLE);
                    return;
                }

                // Hides a title bar that mShowHeadRunnable revealed once the page has loaded
                // without error.
                if (headVisibility != View.VISIBLE && tv_erro_tips.getVisibility() != View.VISIBLE) {
                    rl_title.setVisibility(View.GONE);
                }
                mRootView.setBackgroundColor(Color.parseColor(headVisibility == View.VISIBLE ? "#FFFFFF" : "#00FFFFFF"));

                // Success is reported only when no error tips are visible and progress is exactly
                // 100.
                if (tv_erro_tips.getVisibility() != View.VISIBLE && null != mKrWebViewShowListener && view.getProgress() == PROGRESS_FINISH) {
                    mKrWebViewShowListener.showSuccess();
                }
                if (mWebIsStarted) {
                    stopPageTimeOut();
                    mWebIsStarted = false;
                }

                // The page has finished, so a still-pending header reveal is dropped.
                mHandler.removeCallbacks(mShowHeadRunnable);

                // 页面加载结束后，恢复默认缓存模式
                if (wb_agreement != null) {
                    // Back navigation in onClick switches to LOAD_CACHE_ELSE_NETWORK; this returns
                    // to the LOAD_NO_CACHE set in initView.
                    wb_agreement.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }

            }

            // Legacy error callback; the failing URL is compared both raw and URL-decoded to url,
            // so "a%20b" matches a loaded "a b".
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                KRLogger.getInstance().d(TAG, "onReceivedError: failingUrl " + logSafeUrl(failingUrl) + " error: " + errorCode + " description: " + description);

                boolean isLoadingUrlFailed = false;

                String unicodeDecodedFailingUrl = "";
                try {
                    unicodeDecodedFailingUrl = URLDecoder.decode(failingUrl, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                //只有加载url才需要展示loadfail
                if (android.text.TextUtils.equals(failingUrl, url) || android.text.TextUtils.equals(unicodeDecodedFailingUrl, url)) {
                    isLoadingUrlFailed = true;
                }
                if (!TextUtils.isEmpty(failingUrl) && isLoadingUrlFailed) {
                    mWebIsError = true;
                    if (mKrWebViewShowListener != null) {
                        mKrWebViewShowListener.showFailed(errorCode, description);
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Newer error callback: a failure marks the page failed if it is the exact loaded URL,
            // with no decoding, or a .js or .css file on the fixed domain suffix; other
            // subresource failures are ignored.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String failingUrl = request.getUrl().toString();
                    int errorCode = error.getErrorCode();
                    String description = (String) error.getDescription();
                    KRLogger.getInstance().d(TAG, "onReceivedError: failingUrl " + logSafeUrl(failingUrl) + " error: " + errorCode + " description: " + description);

                    // Only the exact loaded URL counts; unlike the legacy callback, no decoded
                    // form is compared.
                    boolean isLoadingUrlFailed = !TextUtils.isEmpty(failingUrl) && failingUrl.equals(url);
                    // 判断是资源文件加载失败
                    boolean isResourceFileFailed = false;
                    if (!TextUtils.isEmpty(failingUrl) && failingUrl.contains(".kurogame.com")) {
                        if (failingUrl.endsWith(".js") || failingUrl.endsWith(".css")) {
                            isResourceFileFailed = true;
                        }
                    }
                    if (isLoadingUrlFailed || isResourceFileFailed) {
                        mWebIsError = true;
                        if (mKrWebViewShowListener != null) {
                            mKrWebViewShowListener.showFailed(errorCode, description);
                        }
                    }
                }
            }

            // HTTP status errors use the same raw-or-decoded match as the legacy callback and
            // report the status code and reason phrase; the local url shadows the field, hence
            // KRWebView.this.url.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Uri uri = request.getUrl();
                if (uri != null) {
                    KRLogger.getInstance().d(TAG, "onReceivedHttpError: errorResponse " + errorResponse.getStatusCode() + " url: " + logSafeUrl(uri.toString()));
                    boolean isLoadingUrlFailed = false;
                    String url = uri.toString();
                    String unicodeDecodedFailingUrl = "";
                    try {
                        unicodeDecodedFailingUrl = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException ignored) {
                    }
                    // only a failure of the loaded page counts as an error
                    if (android.text.TextUtils.equals(url, KRWebView.this.url) || android.text.TextUtils.equals(unicodeDecodedFailingUrl, KRWebView.this.url)) {
                        isLoadingUrlFailed = true;
                    }
                    if (!TextUtils.isEmpty(url) && isLoadingUrlFailed) {
                        mWebIsError = true;
                        if (mKrWebViewShowListener != null) {
                            mKrWebViewShowListener.showFailed(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
                        }
                    }
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Returning true tells the WebView the app has handled the renderer loss so the app
            // process is not killed; the activity is finished because this WebView can no longer
            // be used.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    KRLogger.getInstance().openLog("KRWebView onRenderProcessGone detail.didCrash " + detail.didCrash());
                }
                KRLogger.getInstance().openLog("KRWebView onRenderProcessGone The WebView rendering process crashed!");
                krWebViewActivity.finish();
                return true;
            }
        });
    }

    /**
     * Protected so subclasses can replace it; this client routes file chooser, progress and
     * full-screen video events to the popup.
     */
    protected void setupChromeClient() {
        wb_agreement.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return handleOnShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is drawn only while the title bar is visible; without it, the loading
                // dialog is used.
                if (rl_title.getVisibility() != View.VISIBLE) {
                    return;
                }

                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden after 200 ms, so the full bar is briefly visible.
                if (newProgress == PROGRESS_FINISH) {
                    progressBar.postDelayed(() -> progressBar.setVisibility(View.GONE), 200);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showFullScreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideFullScreen();
            }
        });
    }

    /**
     * Always returns true, which makes the app owner of filePathCallback; FileChooser must deliver
     * the result, which arrives through onActivityResult.
     */
    protected boolean handleOnShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (fileChooser != null) {
            fileChooser.setUploadMessageAboveL(filePathCallback);
            fileChooser.uploadPicture();
        }
        return true;
    }

    /**
     * Keeps the custom view and callback so hideFullScreen can remove the view and notify the
     * page.
     */
    private void showFullScreen(View view, WebChromeClient.CustomViewCallback callback) {
        customView = view;
        customViewCallback = callback;
        fullscreenContainer.addView(view);
        fullscreenContainer.setVisibility(View.VISIBLE);
        wb_agreement.setVisibility(View.GONE);
    }

    /**
     * The page is told the custom view is gone only after the WebView is visible again; both
     * fields are cleared, so a repeated call only toggles visibility.
     */
    private void hideFullScreen() {
        if (customView != null) {
            fullscreenContainer.removeView(customView);
            customView = null;
        }

        fullscreenContainer.setVisibility(View.GONE);
        wb_agreement.setVisibility(View.VISIBLE);

        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    /**
     * Built from the bridge's callbacks, the WebView, this popup and the activity; webNormalData
     * and webViewListener reach it only if they were set before initView.
     */
    protected void setupJavascriptInterface() {
        KRLogger.getInstance().openLog(getClass().getName() + "begin setupJavascriptInterface");
        mKRJavascriptInterface = new KRJavascriptInterface(wb_agreement.getCallbacks(), wb_agreement, this, krWebViewActivity);
        mKRJavascriptInterface.setWebNormalData(this.webNormalData);
        mKRJavascriptInterface.setClipboardManager((ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE));
        if (null != webViewListener) {
            KRLogger.getInstance().openLog(getClass().getName() + "setWebViewListener");
            mKRJavascriptInterface.setWebViewListener(webViewListener);
        }
        wb_agreement.addJavascriptInterface(mKRJavascriptInterface, BRIDGE_NAME);
    }

    /**
     * Appends token, uid, game, channel, package, device, SDK version and language parameters when
     * the URL's host equals a white-list entry or is a subdomain of it.
     */
    private void addParams() {
        List<String> whiteList = KRManager.getInstance().getWebViewUrlWhiteList();
        UserInfo userInfo = KRManager.getInstance().getUserInfo();
        if (whiteList != null && whiteList.size() > 0) {
            // Only the white-listed hosts and their subdomains get the user's token and ids
            String host = TextUtils.isEmpty(this.url) ? null : Uri.parse(this.url).getHost();
            for (int index = 0; index < whiteList.size(); index++) {
                // Entry "example.com" matches "example.com" and "a.example.com" but not
                // "badexample.com", because the suffix check needs the leading dot; the first
                // match wins because of the break.
                if (host != null && (host.equals(whiteList.get(index)) || host.endsWith("." + whiteList.get(index)))) {
                    String gameid = KRConfig.getInstance().getKrGameId();
                    String channelid = KRConfig.getInstance().getKrChannelId();
                    String pkgid = KRConfig.getInstance().getKrPkgId();
                    String channelop = KRConfig.getInstance().getKrChannelOP();
                    String did = KRDeviceFingerprint.getInstance().getDeviceID();
                    String sdk_version = KRManager.getInstance().getVersionName();

                    // TODO: language 获取语言
                    String language = "zh";
                    HashMap<String, Object> params = new HashMap<>();
                    // Token and uid are added only when a user is logged in; the remaining
                    // parameters are always added.
                    if (null != userInfo) {
                        params.put("token", userInfo.getToken());
                        params.put("uid", userInfo.getUid());
                    }
                    params.put("gameid", gameid);
                    params.put("channelid", channelid);
                    params.put("pkgid", pkgid);
                    params.put("channelop", channelop);
                    params.put("did", did);
                    params.put("sdk_version", sdk_version);
                    params.put("language", language);

                    // Parameters come from a HashMap, so their order in the query string is not
                    // fixed.
                    String argsString = TextUtils.convertParamsToUrlString(params);

                    if (this.url.contains("?")) {
                        this.url += "&" + argsString;
                    } else {
                        this.url += "?" + argsString;
                    }
                    break;
                }
            }
        }
    }

    // Drops the query part, which may carry the user token, from URLs written to the log
    private static String logSafeUrl(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * Handler keeps each post separately, so a refresh can leave two timeouts pending;
     * stopPageTimeOut's removeCallbacks clears every copy.
     */
    private void startPageTimeOut() {
        mHandler.postDelayed(mTimeoutRunnable, 15 * 1000);
    }

    public void stopPageTimeOut() {
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    /**
     * Runs on the UI thread because the error and timeout paths may call it; a configured-visible
     * header is already shown and is left alone.
     */
    private void showHead() {
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (headVisibility != View.VISIBLE) {
                    rl_title.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        KRLogger.getInstance().e("KRWebViewActivity","KRWebView click this");
        int id = v.getId();
        // Back: in logout mode it dismisses and logs out; otherwise it walks WebView history, and
        // dismisses only when there is none.
        if (id == fl_goback_id) {
            KRLogger.getInstance().d(TAG, "goback_id: " + fl_goback_id);
            if (isLogOut()) {
                dismissDialog();
                if (krWebViewActivity != null) {
                    krWebViewActivity.logout();
                }
                return;
            }
            if (wb_agreement != null && wb_agreement.canGoBack()) {
                // Going back prefers the cached copy of the previous page; onPageFinished restores
                // no-cache mode.
                wb_agreement.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                wb_agreement.stopLoading();
                dismissLoading();
                wb_agreement.goBack();
            } else {
                dismissDialog();
            }
        } else if (id == fl_close_id) {
            KRLogger.getInstance().d(TAG, "iv_close_id: " + fl_close_id);
            dismissDialog();
        } else if (id == iv_refresh_id) {
            KRLogger.getInstance().d(TAG, "iv_refresh_id: " + iv_refresh_id);
            // Refresh reloads the WebView's current URL when it is valid, otherwise reloads the
            // original url with its parameters, and re-arms the timeout either way.
            String reloadUrl = wb_agreement.getUrl();
            KRLogger.getInstance().d(TAG, "reload url: " + logSafeUrl(reloadUrl));
            if (!TextUtils.isValidUrl(reloadUrl)) {
                reloadUrl = url;
                wb_agreement.loadUrl(reloadUrl);//加载需要 的网页
            } else {
                wb_agreement.reload();
            }
            startPageTimeOut();
        }
    }

    /**
     * Destroys the WebView on the UI thread and nulls the field, so the timeout and header
     * runnables, which check for null, become no-ops.
     */
    private void releaseWebView() {
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wb_agreement != null) {
                    wb_agreement.stopLoading();
                    wb_agreement.clearCache(true);
                    wb_agreement.clearHistory();
                    wb_agreement.destroy();
                    wb_agreement = null;
                }
            }
        });
    }

    /**
     * Runs on dismiss and acts only when the logout flag is set.
     */
    private void logOut() {
        if (!isLogOut()) {
            return;
        }
        if (krWebViewActivity != null) {
            krWebViewActivity.logout();
        }
    }

    /**
     * Restores the orientation recorded by handleOrientation, unless the activity reports that
     * WebView orientation requests are unsupported; failures are only logged.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void setDefaultOrientation() {
        KRLogger.getInstance().openLog("KRWebView setDefaultOrientation:" + defaultOrientation);
        if (!KRWebViewActivity.isSupportWebViewRequestedOrientation()) {
            return;
        }
        try {
            if (null != mActivity) {
                mActivity.setRequestedOrientation(defaultOrientation);
            }
        } catch (Exception e) {
            KRLogger.getInstance().e(e);
        }
    }

    /**
     * Applies the FontManager typeface to every TextView under the given view; a null typeface
     * leaves the default font, and exceptions are logged.
     */
    public void applyFont(View convertView) {
        try {
            final Typeface tf = FontManager.getTypeface();
            if (tf == null) {
                return;
            }

            if (convertView == null) {
                return;
            }
            final List<View> list = getAllChildViews(convertView);
            if (list.isEmpty()) {
                return;
            }

            for (View v : list) {
                if (v instanceof TextView) {
                    final TextView tv = (TextView) v;
                    tv.setTypeface(tf);
                }
            }
        } catch (Exception e) {
            KRLogger.getInstance().e(e);
        }
    }

    /**
     * Recurses through ViewGroups and collects only TextView leaves; a root that is not a
     * ViewGroup yields an empty list, even if it is a TextView.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                if (viewChild instanceof ViewGroup) {
                    allChildren.addAll(getAllChildViews(viewChild));
                } else if (viewChild instanceof TextView) {
                    allChildren.add(viewChild);
                }
            }
        }
        return allChildren;
    }

    /**
     * Optional; every call site checks it for null.
     */
    private KrWebViewShowListener mKrWebViewShowListener;

    /**
     * set mKrWebViewShowListener
     *
     * @param krWebViewShowListener param
     * @return this view
     */
    public KRWebView setKrWebViewShowListener(KrWebViewShowListener krWebViewShowListener) {
        this.mKrWebViewShowListener = krWebViewShowListener;
        return this;
    }

    /**
     * showSuccess comes from onPageFinished, and showFailed comes from the error callbacks or from
     * the timeout with code -1; each matching error reports separately, so showFailed may be
     * called more than once for one load.
     */
    public interface KrWebViewShowListener {
        /**
         * show success
         *
         */
        void showSuccess();

        /**
         * show fail
         *
         * @param errorCode    errorCode
         * @param errorContent errorContent
         */
        void showFailed(int errorCode, String errorContent);
    }

    /**
     * Each time the popup shows, it records and forces the orientation and reapplies the title, so
     * a title set after initView still appears.
     */
    @Override
    protected boolean onShowListener(ActivityPop pop) {
        handleOrientation();
        if (tv_title != null) {
            tv_title.setText(viewTitle);
        }
        return super.onShowListener(pop);
    }

    /**
     * defaultOrientation is recorded before the support check, so the restore on dismiss always
     * has the value the activity had when shown.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void handleOrientation() {
        if (mActivity != null) {
            defaultOrientation = mActivity.getRequestedOrientation();
            KRLogger.getInstance().openLog("KRWebView handleOrientation: " + orientation);
            if (!KRWebViewActivity.isSupportWebViewRequestedOrientation()) {
                return;
            }

            try {
                if (orientation == 1) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } catch (Exception e) {
                KRLogger.getInstance().e(e);
            }
        }
    }

    /**
     * Forwards the picker result to FileChooser, which completes the callback saved in
     * handleOnShowFileChooser.
     */
    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        KRLogger.getInstance().d(TAG, "onActivityResult: requestCode " + requestCode + " resultCode: " + resultCode + " data: " + intent);
        if (fileChooser != null) {
            fileChooser.onActivityResult(context, requestCode, resultCode, intent);
        }
    }

    /**
     * On dismiss: destroy the WebView, cancel the timeout, restore the orientation, then log out
     * if the flag is set.
     */
    @Override
    protected boolean onDismissListener(ActivityPop pop) {
        releaseWebView();
        stopPageTimeOut();
        setDefaultOrientation();
        logOut();
        return super.onDismissListener(pop);
    }

    /**
     * Must be set before initView, because setupJavascriptInterface copies it into the JavaScript
     * interface only once.
     */
    public KRWebView setWebNormalData(WebNormalData webNormalData){
        this.webNormalData = webNormalData;
        return this;
    }
}
