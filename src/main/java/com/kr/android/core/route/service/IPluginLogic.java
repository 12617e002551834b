/*
 * Declares every call the core makes on a channel plugin: Activity and Application lifecycle
 * forwarding, permission and activity results, account and payment flows, feature queries and
 * event upload. It extends IProvider, the krouter provider type, so implementations are provider
 * objects.
 */
package com.kr.android.core.route.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.kr.android.core.model.CustomerServiceParams;
import com.kr.android.core.model.pay.OrderInfo;
import com.kr.android.core.model.user.RoleInfo;
import com.kr.android.krouter.facade.template.IProvider;

/**
 * <p>渠道插件接口</p>
 */
public interface IPluginLogic extends IProvider {

    void onApplicationCreate(Application application);

    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent intent);

    void onSaveInstanceState(Context context, Bundle outState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent intent);

    /**
     * This is the only callback here without a Context argument.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void init(Context context);

    void login(Context context);

    void logout(Context context);

    void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo);

    /**
     * Takes no callback; implementations report the outcome some other way, as
     * AbstractChannelLogic does through KRManager's exit listeners.
     */
    void exitGame();

    boolean isScanQRCode();

    boolean isUserCenterAvailable();

    String getUserCenterUrl();

    void setRole(RoleInfo roleInfo);

    /**
     * An overload that adds an int scene to the role report.
     */
    void setRole(RoleInfo roleInfo, int scene);

    void showSDKAgreementSetting();

    void notifyKickResult(String data);

    String getAppChannelId();

    /**
     * fontPathType is an int code chosen by the caller; this interface gives no meaning to it.
     */
    void setFontPath(int fontPathType, String fontPath);

    boolean isCustomerServiceAvailable();

    void showCustomerService(CustomerServiceParams customerServiceParams);

    /**
     * jsonData is passed as a raw JSON string, not a parsed object.
     */
    void uploadEventWithJSONString(String jsonData);
}
