/*
 * Gives the game one entry object for the SDK. Each method logs the call through CpLogger and then
 * forwards it: lifecycle events and feature calls go to PluginManager, while listener registration
 * and account state go to KRManager. The game is expected to call onApplicationCreate first, which
 * sets up KRouter, then the Activity lifecycle methods, then init after the protocol is agreed,
 * and login only once init has completed. onCreate, onStart and onResume record the passed context
 * as the game activity, which openWebView later needs. Several calls that open web pages also
 * report an open event through CoreTrackerHelper.
 */
package com.kr.android.core.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.kr.android.base.tool.text.TextUtils;
import com.kr.android.common.route.KRLogger;
import com.kr.android.core.listener.ICloseWebViewListener;
import com.kr.android.core.listener.ICustomerServiceListener;
import com.kr.android.core.listener.IDeepLinkListener;
import com.kr.android.core.listener.IExitListener;
import com.kr.android.core.listener.IGameWindowStatusListener;
import com.kr.android.core.listener.IGetSharePlatformListener;
import com.kr.android.core.listener.IInitListener;
import com.kr.android.core.listener.IKickListener;
import com.kr.android.core.listener.ILogCallback;
import com.kr.android.core.listener.ILoginListener;
import com.kr.android.core.listener.ILogoutListener;
import com.kr.android.core.listener.IOpenPostWebViewListener;
import com.kr.android.core.listener.IPayListener;
import com.kr.android.core.listener.IProtocolListener;
import com.kr.android.core.listener.IShareListener;
import com.kr.android.core.listener.IinitializePostWebViewListener;
import com.kr.android.core.manager.GameFocusManager;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.manager.PluginManager;
import com.kr.android.core.manager.ProtocolManager;
import com.kr.android.core.model.ChannelInfo;
import com.kr.android.core.model.CustomerServiceParams;
import com.kr.android.core.model.device.DeviceInfo;
import com.kr.android.core.model.pay.OrderInfo;
import com.kr.android.core.model.user.RoleInfo;
import com.kr.android.core.model.user.UserInfo;
import com.kr.android.core.route.KRDeviceFingerprint;
import com.kr.android.core.route.KRScanner;
import com.kr.android.core.route.KRTracker;
import com.kr.android.core.utils.CoreTrackerHelper;
import com.kr.android.core.utils.CpLogger;
import com.kr.android.core.utils.FastClickChecker;
import com.kr.android.core.utils.HardwareAccHelper;
import com.kr.android.core.utils.ToastTipUtils;
import com.kr.android.krouter.launcher.KRouter;

import java.util.Map;

import org.json.JSONObject;

/**
 * KRSDK统一管理类
 */
public class KrImp {

    private static final String TAG = "KrImp";
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private volatile static KrImp krImp;

    private KrImp(){

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from creating two objects.
     */
    public static KrImp getInstance() {
        if (krImp == null) {
            synchronized (KrImp.class) {
                if (krImp == null) {
                    krImp = new KrImp();
                }
            }
        }
        return krImp;
    }

    /**
     * 在application中调用，实现路由初使化
     */
    public void onApplicationCreate(Application context) {
        KRouter.init(context);
        CpLogger.i(TAG, " onApplicationCreate ");
        PluginManager.getInstance().onApplicationCreate(context);
    }

    /**
     * 在游戏Activity onCreate生命周期时调用
     */
    public void onCreate(Context context, Bundle bundle) {
        CpLogger.i(TAG, " onCreate ");
        // The cast needs an Activity, and any other Context throws ClassCastException. The stored
        // activity is what openWebView later checks for.
        KRManager.getInstance().setGameActivity((Activity) context);
        PluginManager.getInstance().onCreate(context, bundle);
    }

    /**
     * 在游戏Activity onStart生命周期时调用
     */
    public void onStart(Context context) {
        CpLogger.i(TAG, " onStart ");
        // Stored again on start and resume, so a recreated game activity replaces the one recorded
        // earlier.
        KRManager.getInstance().setGameActivity((Activity) context);
        PluginManager.getInstance().onStart(context);
    }

    /**
     * 在游戏Activity onRestart生命周期时调用
     */
    public void onRestart(Context context) {
        CpLogger.i(TAG, " onRestart ");
        PluginManager.getInstance().onRestart(context);
    }

    /**
     * 在游戏Activity onResume生命周期时调用
     */
    public void onResume(Context context) {
        CpLogger.i(TAG, " onResume ");
        KRManager.getInstance().setGameActivity((Activity) context);
        PluginManager.getInstance().onResume(context);
    }

    /**
     * 在游戏Activity onPause生命周期时调用
     */
    public void onPause(Context context) {
        CpLogger.i(TAG, " onPause ");
        PluginManager.getInstance().onPause(context);
    }

    /**
     * 在游戏Activity onStop生命周期调用
     */
    public void onStop(Context context) {
        CpLogger.i(TAG, " onStop ");
        PluginManager.getInstance().onStop(context);
    }

    /**
     * 在游戏Activity onDestroy生命周期时调用
     */
    public void onDestroy(Context context) {
        CpLogger.i(TAG, " onDestroy ");
        PluginManager.getInstance().onDestroy(context);
    }

    /**
     * 在游戏Activity onNewIntent生命周期时调用
     */
    public void onNewIntent(Context context, Intent intent) {
        CpLogger.i(TAG, " onNewIntent ");
        PluginManager.getInstance().onNewIntent(context, intent);
    }

    /**
     * 在游戏Activity onSaveInstanceState生命周期时调用
     */
    public void onSaveInstanceState(Context context, Bundle bundle) {
        CpLogger.i(TAG, " onSaveInstanceState ");
        PluginManager.getInstance().onSaveInstanceState(context, bundle);
    }

    /**
     * 在游戏Activity onConfigurationChanged生命周期时调用
     */
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        // newConfig.toString() is called for the log, so a null configuration throws here before
        // plugins see it.
        CpLogger.i(TAG, " onConfigurationChanged：" + newConfig.toString());
        PluginManager.getInstance().onConfigurationChanged(context, newConfig);
    }

    /**
     * 在游戏Activity onActivityResult生命周期时调用
     */
    public void onActivityResult(final Context context, final int requestCode, final int resultCode, final Intent intent) {
        CpLogger.i(TAG, " onActivityResult ");
        PluginManager.getInstance().onActivityResult(context, requestCode, resultCode, intent);
    }

    /**
     * 在游戏Activity onRequestPermissionsResult生命周期时调用
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CpLogger.i(TAG, " onRequestPermissionsResult ");
        // No context is passed; permission results go straight to PluginManager.
        PluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 初始化SDK，需先同意协议
     */
    public void init(Context context) {
        CpLogger.i(TAG, " init ");
        // Without agreement the call only shows a tip and returns: nothing is tracked and plugins
        // are not initialized, so init has to be called again after agreement.
        if (!ProtocolManager.getInstance().isAgree()) {
            ToastTipUtils.showTips("还未同意协议");
            return;
        }
        // The launch event and the OAID request happen before plugin init, on every call that
        // passes the agreement check.
        KRTracker.getInstance().track("game_launch");
        KRDeviceFingerprint.getInstance().getOaID();
        PluginManager.getInstance().init(context);
    }

    /**
     * 账号登录
     */
    public void login(Context context) {
        CpLogger.i(TAG, " login ");
        // 没有初始化，不能执行login接口
        if (!KRManager.getInstance().isInited()) {
            ToastTipUtils.showTips("还未初始化");
            return;
        }
        // Repeated login calls within the checker's interval for this key return silently, with no
        // tip and no callback.
        if (FastClickChecker.isFast(FastClickChecker.KEY_LOGIN_INTERFACE)) {
            return;
        }
        KRTracker.getInstance().track("krsdk_login");
        PluginManager.getInstance().login(context);
    }

    /**
     * 退出登录
     */
    public void logout(Context context) {
        CpLogger.i(TAG, " logout ");
        PluginManager.getInstance().logout(context);
    }

    /**
     * 游戏充值
     * @param orderInfo 订单信息
     * @param roleInfo 角色信息
     */
    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        CpLogger.i(TAG, " pay ");
        // The order is also logged through KRLogger using its toString, in addition to the
        // CpLogger line.
        KRLogger.getInstance().d("KrImp pay : " + orderInfo);
        PluginManager.getInstance().pay(context, orderInfo, roleInfo);
    }


    /**
     * 角色变化接口
     */
    public void updateRoleInfo(RoleInfo roleInfo, int scene) {
        CpLogger.i(TAG, " roleInfo ");
        // scene is passed unchanged; its meaning is defined by the plugins that receive it.
        PluginManager.getInstance().updateRoleInfo(roleInfo, scene);
    }

    /**
     * 退出游戏
     */
    public void exitGame() {
        CpLogger.i(TAG, " exitGame ");
        PluginManager.getInstance().exitGame();
    }

    /**
     * 设置初始化ListenerSdk
     */
    public void setInitListener(IInitListener initListener) {
        CpLogger.i(TAG, " setInitListener:" + initListener);
        // Only hands the listener to KRManager; nothing is triggered here.
        KRManager.getInstance().setInitListener(initListener);
    }

    /**
     * 设置登录的ListenerSdk
     * 此接口并不会执行登录逻辑，而是设置登录回调对象
     */
    public void setLoginListener(ILoginListener loginListener) {
        CpLogger.i(TAG, " setLoginListener:" + loginListener);
        KRManager.getInstance().setLoginListener(loginListener);
    }

    /**
     * 设置登出监听器
     */
    public void setLogoutListener(ILogoutListener logoutListener) {
        CpLogger.i(TAG, " setLogoutListener:" + logoutListener);
        KRManager.getInstance().setLogoutListener(logoutListener);
    }

    /**
     * 支付监听器:统一接收
     */
    public void setPayListener(IPayListener payListener) {
        CpLogger.i(TAG, " setPayListener:" + payListener);
        KRManager.getInstance().setPayListener(payListener);
    }

    /**
     * 设置退出监听器:统一接收
     */
    public void setExitListener(IExitListener exitListener) {
        CpLogger.i(TAG, " setExitListener:" + exitListener);
        KRManager.getInstance().setExitListener(exitListener);
    }

    /**
     * 踢下线监听器
     */
    public void setKickListener(IKickListener kickListener){
        CpLogger.i(TAG, " setKickListener:" + kickListener);
        KRManager.getInstance().setKickListener(kickListener);
    }

    /**
     * 通知处理踢下线结果的接口
     */
    public void notifyKickResult(String kickResult){
        CpLogger.i(TAG, " notifyKickResult ");
        // kickResult is passed to the plugins as an untouched string.
        PluginManager.getInstance().notifyKickResult(kickResult);
    }

    /**
     * 获取渠道信息接口
     */
    public ChannelInfo getChannelInfo() {
        CpLogger.i(TAG, " getChannelInfo ");
        return PluginManager.getInstance().getChannelInfo();
    }
    /**
     * 获取用户信息接口
     */
    public UserInfo getUserInfo(){
        CpLogger.i(TAG, " getUserInfo ");
        return KRManager.getInstance().getUserInfo();
    }

    /**
     * 是否登录
     */
    public boolean isLoggedIn() {
        // The state is read once, and the same value is both logged and returned.
        boolean isLoggedIn = KRManager.getInstance().isLoggedIn();
        CpLogger.i(TAG, " isLoggedIn :" + isLoggedIn);
        return isLoggedIn;
    }

    /**
     * 所有协议的动态结果
     */
    public JSONObject getProtocolResult(Activity activity){
        CpLogger.i(TAG, " getProtocolResult ");
        return KRManager.getInstance().getProtocolJSONResult();
    }

    /**
     * 是否同意协议
     */
    public boolean getIsAgreeProtocol(Context context){
        CpLogger.i(TAG, " getIsAgreeProtocol ");
        return ProtocolManager.getInstance().isAgree();
    }

    /**
     * 协议监听器
     */
    public void setProtocolListener(IProtocolListener protocolListener) {
        CpLogger.i(TAG, " setProtocolListener:" + protocolListener);
        KRManager.getInstance().setProtocolListener(protocolListener);
    }

    /**
     * OpenURL链接接口
     */
    public int openURL(String url) {
        CpLogger.i(TAG, " openURL ");
        // Returns whatever code KRManager reports for the URL; unlike openWebView, no URL check or
        // activity check happens here.
        return KRManager.getInstance().openURL(url);
    }

    /**
     * 打开应用内WebView页面
     * 返回值：-1为调用失败
     */
    public int openWebView(String title, String url, boolean isLandscape, boolean transparent) {
        CpLogger.i(TAG, " openWebView：title:" + title + " url:" + url + " isLandscape:" + isLandscape + " transparent:" + transparent);
        // Delegates with webAccelerated true, so the four-argument form always asks for hardware
        // acceleration. Both forms log, so one call writes two log lines.
        return openWebView(title, url, isLandscape, transparent, true);
    }

    public int openWebView(String title, String url, boolean isLandscape, boolean transparent, boolean webAccelerated) {
        CpLogger.i(TAG, " openWebView：title:" + title + " url:" + url + " isLandscape:" + isLandscape + " transparent:" + transparent + " webAccelerated:" + webAccelerated);
        // Both early exits report the failure with scene OTHER and code "-1", and return -1 before
        // hardware acceleration is changed.
        if (!TextUtils.isValidUrl(url)) {
            CoreTrackerHelper.gameOpenInternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_OTHER, "-1", "url is invalid");
            return -1;
        }
        Activity activity = KRManager.getInstance().getGameActivity();
        if (activity == null) {
            CoreTrackerHelper.gameOpenInternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_OTHER, "-1", "activity is null");
            return -1;
        }
        HardwareAccHelper.setHardwareAccEnable(webAccelerated);
        int result = KRManager.getInstance().openWebView(title, url, isLandscape, transparent);
        // The open event is tracked whatever result KRManager returned.
        CoreTrackerHelper.gameOpenWebView();
        return result;
    }

    /**
     * 弹出用户协议设置界面
     */
    public void showSDKAgreementSetting(){
        CpLogger.i(TAG, " showSDKAgreementSetting ");
        PluginManager.getInstance().showSDKAgreementSetting();
    }

    /**
     * 获取设备信息
     */
    public DeviceInfo getDeviceInfo() {
        CpLogger.i(TAG, " getDeviceInfo ");
        return PluginManager.getInstance().getDeviceInfo();
    }

    /**
     * 游戏调用SDK接口弹出扫码界面
     */
    public void scanQRCode(Activity activity){
        CpLogger.i(TAG, " scanQRCode ");
        // When scanning is unsupported the call does nothing and gives no callback; isScanQRCode
        // writes its own log line as well.
        if(isScanQRCode()){
            KRScanner.getInstance().scanQRCode(activity);
        }
    }

    /**
     * 查询SDK是否支持扫码
     */
    public boolean isScanQRCode() {
        CpLogger.i(TAG, " isScanQRCode ");
        return PluginManager.getInstance().isScanQRCode();
    }

    /**
     * 小红点初始化
     */
    public void initializePostWebView(String data, IinitializePostWebViewListener showRedListener){
        CpLogger.i(TAG, " initializePostWebView:" + data);
        // data is logged whole before it is passed on.
        KRManager.getInstance().initializePostWebView(data, showRedListener);
    }

    /**
     * 小红点界面打开
     */
    public void openPostWebView(String data, IOpenPostWebViewListener openPostWebViewListener){
        CpLogger.i(TAG, " openPostWebView:" + data);
        KRManager.getInstance().openPostWebView(data, openPostWebViewListener);
        // As in showUserCenter and showCustomerService, the open event is tracked right after the
        // request is made, without waiting for the page.
        CoreTrackerHelper.gameOpenWebView();
    }

    /**
     * 用户中心
     */
    public void showUserCenter() {
        CpLogger.i(TAG, " showUserCenter ");
        KRManager.getInstance().showUserCenter();
        CoreTrackerHelper.gameOpenWebView();
    }

    /**
     * 是否支持用户中心
     */
    public boolean isUserCenterAvailable() {
        CpLogger.i(TAG, " isUserCenterAvailable ");
        return PluginManager.getInstance().isUserCenterAvailable();
    }

    /**
     * 设置SDK使用的字体库
     * 
     * @param fontPathType 字体库路径类型
     * @param fontPath 字体库的路径
     */
    public void setFontPath(int fontPathType, String fontPath) {
        CpLogger.i(TAG, " setFontPath:" + " fontPathType:" + fontPathType + "  fontPath:" + fontPath);
        // Type and path go to PluginManager unchanged; their meaning is set there.
        PluginManager.getInstance().setFontPath(fontPathType, fontPath);
    }

    /**
     * 获取AccessToken接口
     */
    public String getAccessToken(){
        CpLogger.i(TAG, " getAccessToken ");
        // Returns the token PluginManager provides; nothing is cached here.
        return PluginManager.getInstance().getAccessToken();
    }


    /**
     * 客服通告是否可用
     */
    public boolean isCustomerServiceAvailable(){
        CpLogger.i(TAG, " isCustomerServiceAvailable ");
        return PluginManager.getInstance().isCustomerServiceAvailable();
    }

    /**
     * 玩家客服通告
     */
    public void showCustomerService(CustomerServiceParams params){
        CpLogger.i(TAG, " showCustomerService:" + params);
        PluginManager.getInstance().showCustomerService(params);
        CoreTrackerHelper.gameOpenWebView();
    }

    /**
     * 设置玩家客服回调监听器
     */
    public void setCustomerServiceListener(ICustomerServiceListener listener){
        CpLogger.i(TAG, " setCustomerServiceListener:" + listener);
        KRManager.getInstance().setCustomerServiceListener(listener);
    }


    /**
     * 深度链接回调函数
     */
    public void setDeepLinkListener(IDeepLinkListener listener){
        CpLogger.i(TAG, " setDeepLinkListener:" + listener);
        KRManager.getInstance().setDeepLinkListener(listener);
    }

    /**
     * 分享可用平台查询接口
     */
    public void getSharePlatform(IGetSharePlatformListener listener){
        CpLogger.i(TAG, " getSharePlatform ");
        KRManager.getInstance().getSharePlatform(listener);
    }

    /**
     * 分享接口
     */
    public void share(String jsonData, byte[] image){
        CpLogger.i(TAG, " share ");
        // The JSON and the image bytes go to KRManager together and unchanged.
        KRManager.getInstance().share(jsonData, image);
    }

    /**
     * 分享监听
     */
    public void setShareListener(IShareListener listener){
        CpLogger.i(TAG, " setShareListener:" + listener);
        KRManager.getInstance().setShareListener(listener);
    }

    /**
     * 自定义事件上报接口
     */
    public void logMarketingEvent(String eventName, Map<String, Object> eventParams){
        CpLogger.i(TAG, " logMarketingEvent:" + eventName);
        // Only the event name is logged, not eventParams.
        PluginManager.getInstance().logMarketingEvent(eventName, eventParams);
    }

    /**
     * 设置SDK内部日志结果监听器
     */
    public void setLogCallback(ILogCallback callback){
        CpLogger.i(TAG, " setLogCallback:" + callback);
        // Stored through CpLogger's static setter, not through KRManager like the other listeners.
        CpLogger.setLogCallback(callback);
    }

    /**
     * 关闭webview的监听回调
     */
    public void setCloseWebViewListener(ICloseWebViewListener listener){
        CpLogger.i(TAG, " setCloseWebViewListener:" + listener);
        KRManager.getInstance().setCloseWebViewListener(listener);
    }

    /**
     * 记录游戏焦点变化
     */
    public void onWindowFocusChanged(boolean hasFocus){
        CpLogger.i(TAG, " onWindowFocusChanged, hasFocus:" + hasFocus);
        // Focus changes go to a static GameFocusManager method, bypassing both PluginManager and
        // KRManager.
        GameFocusManager.onWindowFocusChanged(hasFocus);
    }

    /**
     * 游戏窗口状态监听器
     */
    public void setGameWindowStatusListener(IGameWindowStatusListener listener){
        CpLogger.i(TAG," setGameWindowStatusListener:" + listener);
        KRManager.getInstance().setGameWindowStatusListener(listener);
    }

    /**
     * 上报事件，接入方事件上报用
     */
    public void uploadEventWithJSONString(String jsonString){
        CpLogger.i(TAG, " uploadEventWithJSONString:" + jsonString);
        // The JSON string is logged in full, then passed on without being parsed.
        PluginManager.getInstance().uploadEventWithJSONString(jsonString);
    }
}
