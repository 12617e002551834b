/*
 * Gives each IPluginLogic method a default body, so a channel plugin subclass only overrides the
 * calls it handles. Most defaults just log the concrete subclass name plus the method name through
 * KRLogger. Feature queries answer false or an empty string. exitGame is the one default with real
 * work: it asks KRManager to exit and relays the outcome to KRManager's exit listeners.
 * initialize, setFontPath and showCustomerService are silent no-ops.
 */
package com.kr.android.core.route.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.kr.android.common.route.KRLogger;
import com.kr.android.common.route.callback.KrHttpOldCallback;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.model.CustomerServiceParams;
import com.kr.android.core.model.pay.OrderInfo;
import com.kr.android.core.model.user.RoleInfo;
import com.kr.android.core.route.service.IPluginLogic;

/**
 * <p>渠道插件基类</p>
 */
public abstract class AbstractChannelLogic implements IPluginLogic {

    @Override
    public void onApplicationCreate(Application application){
        // getClass() resolves to the runtime subclass, so each log line names the concrete channel
        // class rather than AbstractChannelLogic.
        KRLogger.getInstance().i(this.getClass().getName()+" onApplicationCreate");
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        KRLogger.getInstance().i(this.getClass().getName()+" onCreate");
    }

    @Override
    public void onStart(Context context) {
        KRLogger.getInstance().i(this.getClass().getName()+" onStart");
    }

    @Override
    public void onRestart(Context context) {
        KRLogger.getInstance().i(this.getClass().getName()+" onRestart");
    }

    @Override
    public void onResume(Context context) {
        KRLogger.getInstance().i(this.getClass().getName()+" onResume");
    }

    @Override
    public void onPause(Context context) {
        KRLogger.getInstance().i(this.getClass().getName()+" onPause");
    }

    @Override
    public void onStop(Context context) {
        KRLogger.getInstance().i(this.getClass().getName()+" onStop");
    }

    @Override
    public void onDestroy(Context context) {
        KRLogger.getInstance().i(this.getClass().getName()+" onDestroy");
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        KRLogger.getInstance().i(this.getClass().getName()+" onNewIntent");
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        KRLogger.getInstance().i(this.getClass().getName()+" onSaveInstanceState");
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        KRLogger.getInstance().i(this.getClass().getName()+" onConfigurationChanged");
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent){
        KRLogger.getInstance().i(this.getClass().getName()+" onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        KRLogger.getInstance().i(this.getClass().getName()+" onRequestPermissionsResult");
    }

    @Override
    public void init(Context context) {
        // The default does nothing beyond logging, so a channel that needs setup must override
        // this.
        KRLogger.getInstance().i(this.getClass().getName()+" init");
    }

    @Override
    public void login(Context context) {
        KRLogger.getInstance().i(this.getClass().getName()+" login");
    }

    @Override
    public void logout(Context context) {
        KRLogger.getInstance().i(this.getClass().getName()+" logout");
    }

    @Override
    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        // The order and role are ignored here; without an override, pay requests are only logged
        // and no payment flow starts.
        KRLogger.getInstance().i(this.getClass().getName()+" pay");
    }

    @Override
    public void exitGame() {
        // An override that does not call super skips this KRManager request and both listener
        // notifications, so it must notify the exit listeners itself.
        KRLogger.getInstance().i(this.getClass().getName()+" exitGame");
        KRManager.getInstance().exitGame(new KrHttpOldCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result object is ignored; any success only signals the exit listeners.
                KRManager.getInstance().notifyExitListenerSuccess();
            }

            @Override
            public void onError(String message) {
                // The error message passes unchanged to the failed-exit listeners.
                KRManager.getInstance().notifyExitListenerFailed(message);
            }
        });
    }

    @Override
    public boolean isScanQRCode() {
        KRLogger.getInstance().i(this.getClass().getName()+" isScanQRCode");
        // false means this channel does not scan QR codes.
        return false;
    }

    @Override
    public boolean isUserCenterAvailable() {
        KRLogger.getInstance().i(this.getClass().getName()+" isUserCenterAvailable");
        // Kept consistent with getUserCenterUrl, which returns an empty string by default.
        return false;
    }

    @Override
    public String getUserCenterUrl() {
        // Unlike its neighbours, this default does not log.
        return "";
    }

    @Override
    public void setRole(RoleInfo roleInfo) {
        KRLogger.getInstance().i(this.getClass().getName()+" setRole");
    }

    @Override
    public void setRole(RoleInfo roleInfo, int scene) {
        // Same as the single-argument overload but also records the scene number, e.g.
        // "com.x.Channel setRole scene:2".
        KRLogger.getInstance().i(this.getClass().getName()+" setRole scene:"+scene);
    }

    @Override
    public void showSDKAgreementSetting() {
        KRLogger.getInstance().i(this.getClass().getName()+" showSDKAgreementSetting");
    }

    @Override
    public void notifyKickResult(String data) {
        KRLogger.getInstance().i(this.getClass().getName()+" notifyKickResult");
    }

    @Override
    public String getAppChannelId() {
        KRLogger.getInstance().i(this.getClass().getName()+" getAppChannelId");
        // An empty string is the default channel id; subclasses supply their own.
        return "";
    }
    /**
     * Comes from the inherited provider contract rather than IPluginLogic and is left empty.
     */
    @Override
    public void initialize(Context context) {

    }

    @Override
    public void setFontPath(int fontPathType, String fontPath) {

    }

    @Override
    public boolean isCustomerServiceAvailable() {
        // Paired with showCustomerService below, which does nothing by default.
        return false;
    }

    @Override
    public void showCustomerService(CustomerServiceParams params) {

    }

    @Override
    public void uploadEventWithJSONString(String jsonData) {
        // The whole JSON payload goes into the log line, so large event bodies give long log
        // entries.
        KRLogger.getInstance().i(this.getClass().getName()+" uploadEventWithJSONString:"+jsonData);
    }
}
