/*
 * Holds the SDK's process-wide state and the game's listeners: the game activity, the signed-in
 * account with its cuid and puid, the role, and the game's and the SDK's current orders. Each
 * server call goes through the private request method, which parses the reply with fastjson and
 * treats code 0 as success. A successful channel sign-in stores the account and starts a
 * keep-alive loop on the main looper. That loop re-checks the session after the configured number
 * of seconds until endLogin runs or the server rejects a check. Pay expects the game's order to be
 * stored before getKrPayInfo reads it. A deep link that arrives before a listener is set is held
 * for later delivery.
 */
package com.kr.android.core.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kr.android.base.tool.ContextUtils;
import com.kr.android.base.tool.text.TextUtils;
import com.kr.android.common.route.KRLogger;
import com.kr.android.common.route.callback.KRCallback;
import com.kr.android.common.route.callback.KrHttpOldCallback;
import com.kr.android.common.route.service.net.exception.base.KrDefaultException;
import com.kr.android.core.constant.KrSharePlatform;
import com.kr.android.core.dialog.web.IWebViewBinderCall;
import com.kr.android.core.dialog.web.OpenKrWebViewUtil;
import com.kr.android.core.feature.customerservice.QiYuSdkManager;
import com.kr.android.core.listener.ICloseWebViewListener;
import com.kr.android.core.listener.ICustomerServiceListener;
import com.kr.android.core.listener.IDeepLinkListener;
import com.kr.android.core.listener.IExitListener;
import com.kr.android.core.listener.IGameWindowStatusListener;
import com.kr.android.core.listener.IGetSharePlatformListener;
import com.kr.android.core.listener.IInitListener;
import com.kr.android.core.listener.IKickListener;
import com.kr.android.core.listener.ILoginListener;
import com.kr.android.core.listener.ILogoutListener;
import com.kr.android.core.listener.IOpenPostWebViewListener;
import com.kr.android.core.listener.IPayListener;
import com.kr.android.core.listener.IProtocolListener;
import com.kr.android.core.listener.IShareListener;
import com.kr.android.core.listener.IinitializePostWebViewListener;
import com.kr.android.core.model.CustomerServiceRemoteConfig;
import com.kr.android.core.model.KRConfig;
import com.kr.android.core.model.KROrderInfo;
import com.kr.android.core.model.TokenCheckResult;
import com.kr.android.core.model.main.KRLoginInfo;
import com.kr.android.core.model.pay.OrderInfo;
import com.kr.android.core.model.user.RoleInfo;
import com.kr.android.core.model.user.UserInfo;
import com.kr.android.core.route.KRTracker;
import com.kr.android.core.route.KRequest;
import com.kr.android.core.service.KrHttpCommonCallback;
import com.kr.android.core.service.KrHttpTradeCallback;
import com.kr.android.core.utils.CoreTrackerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's state (game activity, account, role, orders), the game's listeners and the calls
 * to the SDK's server.
 */
public class KRManager {

    private static final String TAG = "KRManager";
    /**
     * Single shared instance, so every caller reads and writes the same state.
     */
    private static final KRManager INSTANCE = new KRManager();

    /**
     * Used as the context for SDK pages, browser jumps and shares. It stays null until
     * setGameActivity is called.
     */
    private Activity gameActivity;
    private boolean inited;
    /**
     * Non-null exactly while signed in. isLoggedIn and getAccessToken read it, and checkSession
     * compares it by identity to spot stale replies.
     */
    private UserInfo userInfo;
    private String username;
    /**
     * Empty until a sign-in stores the reply's values, and reset to empty by endLogin.
     */
    private String cuid = "";
    private String puid = "";
    private RoleInfo roleInfo;
    /**
     * The game's order, stored before a pay so getKrPayInfo can build the SDK order from it.
     */
    private OrderInfo cpOrderInfo;
    /**
     * The SDK order from the last successful getKrPayInfo reply.
     */
    private KROrderInfo krOrderInfo;
    /**
     * Null until the request made on init succeeds; a failed request leaves the previous value.
     */
    private CustomerServiceRemoteConfig customerServiceRemoteConfig;
    /**
     * Holds at most one undelivered link: a newer link replaces an older one that is still
     * waiting.
     */
    private String pendingDeepLink;

    /**
     * Each setter below replaces the previous listener. The notify methods skip the call when the
     * listener is null.
     */
    private IInitListener initListener;
    private ILoginListener loginListener;
    private ILogoutListener logoutListener;
    private IPayListener payListener;
    private IExitListener exitListener;
    private IKickListener kickListener;
    private IProtocolListener protocolListener;
    private ICustomerServiceListener customerServiceListener;
    private IDeepLinkListener deepLinkListener;
    private IShareListener shareListener;
    private ICloseWebViewListener closeWebViewListener;
    private IGameWindowStatusListener gameWindowStatusListener;

    /**
     * Posts to the main looper, so every keep-alive check starts on the main thread.
     */
    private final Handler keepAliveHandler = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable instance is needed so removeCallbacks can find and cancel the queued
     * check.
     */
    private final Runnable keepAliveRunnable = this::checkSession;

    private KRManager() {
    }

    public static KRManager getInstance() {
        return INSTANCE;
    }

    public void setGameActivity(Activity activity) {
        this.gameActivity = activity;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public boolean isInited() {
        return inited;
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getAccessToken() {
        // Returns an empty string when signed out, so the token can go into request params without
        // a null check.
        return userInfo == null ? "" : userInfo.getToken();
    }

    public String getCuid() {
        return cuid;
    }

    public String getPuid() {
        return puid;
    }

    public String getChannelName() {
        return KRConfig.getInstance().getChannelName();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The player's age is not known to the SDK; 0 lets the server decide.
     */
    public int getAge() {
        return 0;
    }

    public String getVersionName() {
        return KRConfig.getInstance().getSdkVersion();
    }

    public List<String> getWebViewUrlWhiteList() {
        return KRConfig.getInstance().getWebWhiteList();
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public OrderInfo getCpOrderInfo() {
        return cpOrderInfo;
    }

    public void setCpOrderInfo(OrderInfo orderInfo) {
        this.cpOrderInfo = orderInfo;
    }

    public KROrderInfo getKrOrderInfo() {
        return krOrderInfo;
    }

    public CustomerServiceRemoteConfig getCustomerServiceRemoteConfig() {
        return customerServiceRemoteConfig;
    }

    public org.json.JSONObject getProtocolJSONResult() {
        return ProtocolManager.getInstance().getResult();
    }

    // ---------------------------------------------------------------- listeners

    public void setInitListener(IInitListener listener) {
        this.initListener = listener;
    }

    public void setLoginListener(ILoginListener listener) {
        this.loginListener = listener;
    }

    public void setLogoutListener(ILogoutListener listener) {
        this.logoutListener = listener;
    }

    public void setPayListener(IPayListener listener) {
        this.payListener = listener;
    }

    public void setExitListener(IExitListener listener) {
        this.exitListener = listener;
    }

    public void setKickListener(IKickListener listener) {
        this.kickListener = listener;
    }

    public void setProtocolListener(IProtocolListener listener) {
        this.protocolListener = listener;
    }

    public IProtocolListener getProtocolListener() {
        return protocolListener;
    }

    public void setCustomerServiceListener(ICustomerServiceListener listener) {
        this.customerServiceListener = listener;
    }

    public ICustomerServiceListener getCustomerServiceListener() {
        return customerServiceListener;
    }

    public void setShareListener(IShareListener listener) {
        this.shareListener = listener;
    }

    public void setCloseWebViewListener(ICloseWebViewListener listener) {
        this.closeWebViewListener = listener;
    }

    public void setGameWindowStatusListener(IGameWindowStatusListener listener) {
        this.gameWindowStatusListener = listener;
    }

    public IGameWindowStatusListener getGameWindowStatusListener() {
        return gameWindowStatusListener;
    }

    /**
     * A link that arrived before the listener was set is handed over now.
     */
    public void setDeepLinkListener(IDeepLinkListener listener) {
        this.deepLinkListener = listener;
        // The pending link is cleared before delivery, so it is handed over only once. Setting a
        // null listener leaves the link waiting.
        if (listener != null && pendingDeepLink != null) {
            String link = pendingDeepLink;
            pendingDeepLink = null;
            deliverDeepLink(link);
        }
    }

    /**
     * Reads the link a launch or new intent carries.
     */
    public void handleDeepLink(Intent intent) {
        // A null intent, or an intent with no data, is ignored without any tracking.
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return;
        }
        String link = data.toString();
        // A link with no scheme is tracked as a failure and dropped rather than held.
        if (TextUtils.isEmpty(data.getScheme())) {
            CoreTrackerHelper.sdkGetDeeplinkFail("-1", "link has no scheme: " + link);
            return;
        }
        CoreTrackerHelper.sdkGetDeeplinkSucc();
        // With no listener yet, the link waits. For example, a launch link read in
        // PluginManager.onCreate before the game sets its listener is delivered later by
        // setDeepLinkListener.
        if (deepLinkListener == null) {
            pendingDeepLink = link;
        } else {
            deliverDeepLink(link);
        }
    }

    /**
     * Callers must first make sure deepLinkListener is non-null; both call sites do.
     */
    private void deliverDeepLink(String link) {
        deepLinkListener.onDeepLink(link);
        CoreTrackerHelper.gameGetDeeplink();
    }

    // ---------------------------------------------------------------- init, sign-in, sign-out

    public void notifyInitListenerSuccess() {
        // Marks the SDK as inited first, so PluginManager.getDeviceInfo stops returning null. It
        // then requests the customer service config and tells the game.
        inited = true;
        KRTracker.getInstance().track("krsdk_init_succ");
        requestCustomerServiceConfig();
        if (initListener != null) {
            initListener.onSuccess();
        }
    }

    /**
     * Posts the sign-in to path. On code 0 it maps the reply to KRLoginInfo, stores the account,
     * starts the keep-alive, and tells the game's login listener and then the caller. On error
     * only the caller is told.
     */
    public void loginChannel(String path, final KrHttpCommonCallback<KRLoginInfo> callback, HashMap<String, Object> params, boolean isAutoLogin) {
        request(path, params, new KrHttpCommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject reply) {
                KRLoginInfo info = reply.toJavaObject(KRLoginInfo.class);
                // uid and puid are both the reply's numeric id as text. The name is whatever
                // setUsername last stored, which may be null.
                userInfo = new UserInfo(String.valueOf(info.data.id), info.data.token, username);
                cuid = info.data.cuid;
                puid = String.valueOf(info.data.id);
                // Restarting here also cancels any check still queued for a previous account.
                startKeepAlive();
                if (loginListener != null) {
                    loginListener.onSuccess(userInfo);
                }
                // The game's listener hears of success before the caller does, so the caller's
                // handler already sees the stored account.
                callback.onSuccess(info);
            }

            @Override
            public void onError(int errorCode, KrDefaultException exception) {
                callback.onError(errorCode, exception);
            }
        });
    }

    /**
     * The failure and cancel notifications do not touch the stored account.
     */
    public void notifyLoginListenerFailed(String msg) {
        if (loginListener != null) {
            loginListener.onFailed(msg);
        }
    }

    public void notifyLoginListenerCancel() {
        if (loginListener != null) {
            loginListener.onCancel();
        }
    }

    public void notifyLogoutListenerSuccess() {
        // Clears the local sign-in before telling the game, so isLoggedIn is already false inside
        // onSuccess.
        endLogin();
        if (logoutListener != null) {
            logoutListener.onSuccess();
        }
    }

    /**
     * Ends the local sign-in: the account, its session check and the chat's unread listener.
     */
    public void endLogin() {
        userInfo = null;
        cuid = "";
        puid = "";
        // Cancels a queued check. A check already in flight is ignored on reply, because userInfo
        // no longer matches the captured account.
        keepAliveHandler.removeCallbacks(keepAliveRunnable);
        QiYuSdkManager.logout();
    }

    private void startKeepAlive() {
        // Removing first keeps at most one check queued. For example, with getKeepAliveSeconds at
        // 300 the next check runs 300000 ms later; the long multiply keeps large second counts
        // from overflowing int.
        keepAliveHandler.removeCallbacks(keepAliveRunnable);
        keepAliveHandler.postDelayed(keepAliveRunnable, KRConfig.getInstance().getKeepAliveSeconds() * 1000L);
    }

    /**
     * Asks the server whether the session still stands; when it has ended the game is told
     * through the kick listener. A network error only waits for the next check.
     */
    private void checkSession() {
        // A check that fires after sign-out finds no account and ends the loop without re-arming.
        if (userInfo == null) {
            return;
        }
        KRTracker.getInstance().track("sdk_keepalive");
        // Captures the account so a reply arriving after a sign-out or a new sign-in can be
        // recognised as stale by identity and leave the new state alone.
        final UserInfo checked = userInfo;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", checked.getUid());
        params.put("token", checked.getToken());
        request("/sdkcom/v2/session/check", params, new KrHttpCommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject reply) {
                // Re-arms only for the same account; after a new sign-in, that sign-in's own
                // startKeepAlive already runs the loop.
                if (userInfo == checked) {
                    startKeepAlive();
                }
            }

            @Override
            public void onError(int errorCode, KrDefaultException exception) {
                if (userInfo != checked) {
                    return;
                }
                // request reports both transport failures and unparsable replies as -1. So the
                // session is not judged here, and the check simply runs again after the usual
                // delay.
                if (errorCode == -1) {
                    startKeepAlive();
                    return;
                }
                // Any other code means the server rejected the session. The loop is not re-armed
                // and the game is told with code 0. The local account stays stored until endLogin
                // runs, for example when the game answers "1" through
                // PluginManager.notifyKickResult.
                KRTracker.getInstance().track("sdk_offline", String.valueOf(errorCode), exception.getMessage());
                if (kickListener != null) {
                    kickListener.onKick(0, exception.getMessage());
                }
            }
        });
    }

    /**
     * Sends the current uid and token, both empty strings when signed out. On code 0 it answers a
     * newly made TokenCheckResult; the reply body is not passed on.
     */
    public void requestCheckToken(KrHttpCommonCallback<TokenCheckResult> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userInfo == null ? "" : userInfo.getUid());
        params.put("token", getAccessToken());
        request("/sdkcom/v2/token/check", params, new KrHttpCommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject reply) {
                callback.onSuccess(new TokenCheckResult());
            }

            @Override
            public void onError(int errorCode, KrDefaultException exception) {
                callback.onError(errorCode, exception);
            }
        });
    }

    private void requestCustomerServiceConfig() {
        // Called on each successful init. On failure only a log line is written and the stored
        // config is unchanged.
        request("/sdkcom/v2/config/customerservice", new HashMap<>(), new KrHttpCommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject reply) {
                // Only the reply's data object is mapped into the config.
                customerServiceRemoteConfig = reply.getObject("data", CustomerServiceRemoteConfig.class);
            }

            @Override
            public void onError(int errorCode, KrDefaultException exception) {
                KRLogger.getInstance().e(TAG, "customer service config: " + exception.getMessage());
            }
        });
    }

    public void exitGame(KrHttpOldCallback callback) {
        // Makes no server call: it tracks the termination and answers success at once with null.
        KRTracker.getInstance().track("game_terminate");
        callback.onSuccess(null);
    }

    public void notifyExitListenerSuccess() {
        if (exitListener != null) {
            exitListener.onSuccess();
        }
    }

    public void notifyExitListenerFailed(String msg) {
        if (exitListener != null) {
            exitListener.onFailed(msg);
        }
    }

    // ---------------------------------------------------------------- pay

    /**
     * Creates the SDK order for the game's order that pay stored.
     */
    public void getKrPayInfo(String path, final KRCallback<KROrderInfo> callback, HashMap<String, Object> params) {
        // Reads the stored game order, which PluginManager.pay sets before the plugin pays. The
        // entries are added to the caller's own map, overwriting any same-named keys. Role, uid
        // and token fall back to empty strings when absent.
        OrderInfo order = cpOrderInfo;
        params.put("cpOrderId", order.getCpOrderId());
        params.put("productId", order.getProduct_id());
        params.put("goodsName", order.getGoodsName());
        params.put("price", String.valueOf(order.getPrice()));
        params.put("roleId", roleInfo == null ? "" : roleInfo.getRoleId());
        params.put("serverId", roleInfo == null ? "" : roleInfo.getServerId());
        params.put("uid", userInfo == null ? "" : userInfo.getUid());
        params.put("token", getAccessToken());
        KRTracker.getInstance().track("create_order");
        request(path, params, new KrHttpCommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject reply) {
                // Stored so later steps of the pay flow can read it through getKrOrderInfo.
                krOrderInfo = reply.toJavaObject(KROrderInfo.class);
                CoreTrackerHelper.create_order_succ(krOrderInfo.data.ordNum, krOrderInfo.data.productName);
                callback.onSuccess(krOrderInfo);
            }

            @Override
            public void onError(int errorCode, KrDefaultException exception) {
                // The caller gets only the message; the error code is not passed on.
                callback.onError(exception.getMessage());
            }
        });
    }

    public void notifyPayListenerSuccess(String sdkOrderId, String cpOrderId, String extraParams) {
        if (payListener != null) {
            payListener.onSuccess(sdkOrderId, cpOrderId, extraParams);
        }
    }

    public void notifyPayListenerFailed(String cpOrderId, String msg) {
        if (payListener != null) {
            payListener.onFailed(cpOrderId, msg);
        }
    }

    public void notifyPayListenerCancel(String msg) {
        if (payListener != null) {
            payListener.onCancel(msg);
        }
    }

    /**
     * This and notifyPayFailed only track the result; the game's pay listener is told through the
     * notifyPayListener methods instead.
     */
    public void notifyPaySuccess(String sdkOrder, String orderType, String payMethod, String code, String msg) {
        trackPay("pay_succ", sdkOrder, orderType, payMethod, code, msg);
    }

    public void notifyPayFailed(String sdkOrder, String orderType, String payMethod, String code, String msg) {
        trackPay("pay_fail", sdkOrder, orderType, payMethod, code, msg);
    }

    private void trackPay(String event, String sdkOrder, String orderType, String payMethod, String code, String msg) {
        org.json.JSONObject content = new org.json.JSONObject();
        // If a put throws, the event is still tracked with whatever fields were added before it.
        try {
            content.put("sdk_order", sdkOrder);
            content.put("order_type", orderType);
            content.put("pay_method", payMethod);
            content.put("code", code);
            content.put("msg", msg);
        } catch (JSONException e) {
            KRLogger.getInstance().e(e);
        }
        KRTracker.getInstance().track(event, content);
    }

    /**
     * Tells the server that the order was not paid.
     */
    public void failOrderReported(Object reason, String ordNum) {
        // Only the order number is sent. Either result is just logged, and nothing is retried.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ordNum", ordNum);
        request("/sdk/trade/v1/order/fail", params, new KrHttpCommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject reply) {
                KRLogger.getInstance().d(TAG, "order reported failed: " + ordNum);
            }

            @Override
            public void onError(int errorCode, KrDefaultException exception) {
                KRLogger.getInstance().e(TAG, "order fail report: " + exception.getMessage());
            }
        });
    }

    /**
     * Posts to the SDK's server and hands over the whole reply when its code is 0.
     */
    private void request(String path, HashMap<String, Object> params, final KrHttpCommonCallback<JSONObject> callback) {
        // Posts through KRequest and splits the text reply by its code field. Code 0 goes to
        // onSuccess with the whole object. Any other code goes to onError with that code and the
        // reply's msg.
        KRequest.getInstance().post(path).addParams(params).build().execute(new KrHttpTradeCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject reply;
                try {
                    // A reply that is not JSON becomes error -1 with a generic retry message, the
                    // same code as a transport failure. Callers such as checkSession therefore
                    // treat both as network trouble.
                    reply = JSON.parseObject(response);
                } catch (RuntimeException e) {
                    callback.onError(-1, new KrDefaultException(-1, "网络异常，请重试"));
                    return;
                }
                // fastjson's getIntValue gives 0 when code is absent, so a JSON reply with no code
                // field counts as success.
                int code = reply.getIntValue("code");
                if (code != 0) {
                    callback.onError(code, new KrDefaultException(code, reply.getString("msg")));
                } else {
                    callback.onSuccess(reply);
                }
            }

            @Override
            public void onError(String errorMsg, KrDefaultException exception) {
                // Transport errors always map to code -1, keeping the exception from the HTTP
                // layer.
                callback.onError(-1, exception);
            }
        });
    }

    // ---------------------------------------------------------------- pages

    public int openURL(String url) {
        // Returns 0 once the browser jump has started. It returns -1 when the url fails
        // isValidUrl, no activity is set, or the jump throws. Each outcome is tracked under the
        // "other" webview scene.
        if (!TextUtils.isValidUrl(url) || gameActivity == null) {
            CoreTrackerHelper.gameOpenExternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_OTHER, "-1", "url is invalid");
            return -1;
        }
        try {
            ContextUtils.jumpToBrowserWithUrl(gameActivity, url);
        } catch (RuntimeException e) {
            CoreTrackerHelper.gameOpenExternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_OTHER, "-1", e.getMessage());
            return -1;
        }
        CoreTrackerHelper.gameOpenExternalWebViewSucc(CoreTrackerHelper.WEBVIEW_SCENE_OTHER);
        return 0;
    }

    /**
     * Opens an SDK page: a transparent page has no title bar; orientation 1 is portrait.
     */
    public int openWebView(String title, String url, boolean isLandscape, boolean transparent) {
        // Maps the flags to OpenKrWebViewUtil's arguments; for example, a landscape page with a
        // title bar becomes View.VISIBLE and orientation 0. Always returns 0.
        OpenKrWebViewUtil.openNormalKrWebView(gameActivity, transparent ? View.GONE : View.VISIBLE,
                isLandscape ? 0 : 1, title, url, "", IWebViewBinderCall.INTENT_TYPE_NORMAL);
        return 0;
    }

    public void notifyCloseWebViewListener() {
        if (closeWebViewListener != null) {
            closeWebViewListener.onWebViewCloseCB();
        }
    }

    /**
     * Both announcement calls only delegate to AnnouncementManager, which keeps the read ids and
     * the close listener.
     */
    public void initializePostWebView(String data, IinitializePostWebViewListener listener) {
        AnnouncementManager.getInstance().initializePostWebView(data, listener);
    }

    public void openPostWebView(String data, IOpenPostWebViewListener listener) {
        AnnouncementManager.getInstance().openPostWebView(data, listener);
    }

    public void showUserCenter() {
        // Opens the page only when the plugin gives a non-empty url; otherwise nothing happens and
        // the game is not told.
        String url = PluginManager.getInstance().getUserCenterUrl();
        if (!TextUtils.isEmpty(url)) {
            OpenKrWebViewUtil.openPersonalKrWebView(gameActivity, View.VISIBLE, 0, "用户中心", url, "");
        }
    }

    // ---------------------------------------------------------------- share

    public void getSharePlatform(IGetSharePlatformListener listener) {
        // Answers the configured platform ids as a JSON array; for example, {1, 3} gives "[1,3]".
        // An empty list is reported as an error instead. listener must be non-null.
        int[] platforms = KRConfig.getInstance().getSharePlatforms();
        if (platforms.length == 0) {
            listener.onError("没有可用的分享平台");
            return;
        }
        JSONArray array = new JSONArray();
        for (int platform : platforms) {
            array.put(platform);
        }
        listener.onSuccess(array.toString());
    }

    /**
     * Hands the picture to the system share sheet for the platform the game names.
     */
    public void share(String actionType, byte[] image) {
        int platform;
        // Surrounding spaces are trimmed, so " 2 " parses to 2. A null or non-numeric value throws
        // and becomes KrSharePlatform.UNKNOWN, which then fails the enabled check unless that
        // value is configured.
        try {
            platform = Integer.parseInt(actionType.trim());
        } catch (RuntimeException e) {
            platform = KrSharePlatform.UNKNOWN;
        }
        CoreTrackerHelper.shareClick(platform);
        if (!isSharePlatform(platform)) {
            shareFailed(platform, "不支持的分享平台");
            return;
        }
        try {
            // Writes the image to a PNG in the activity's cache, named with the current time. A
            // null image or a missing activity throws here and ends up as a share failure.
            File file = new File(gameActivity.getCacheDir(), "kr_share_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(image);
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            gameActivity.startActivity(Intent.createChooser(send, "分享"));
        } catch (IOException | RuntimeException e) {
            shareFailed(platform, "分享失败: " + e.getMessage());
            return;
        }
        // Success is reported once the chooser is launched, not when the user actually picks a
        // target.
        CoreTrackerHelper.shareSucc(platform);
        if (shareListener != null) {
            shareListener.onSuccess(platform);
        }
    }

    private boolean isSharePlatform(int platform) {
        // Reads the configured list again on each call and returns at the first match.
        for (int enabled : KRConfig.getInstance().getSharePlatforms()) {
            if (enabled == platform) {
                return true;
            }
        }
        return false;
    }

    private void shareFailed(int platform, String msg) {
        // Every share failure reaches the listener with code -1.
        CoreTrackerHelper.shareFail(platform, "-1", msg);
        if (shareListener != null) {
            shareListener.onError(-1, msg);
        }
    }
}
