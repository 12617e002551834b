/*
 * Forwards each Activity lifecycle callback and channel call to the IPluginLogic given to
 * setPlugin, and adds the SDK's own work around some of them. That work covers the chat SDK setup
 * on app create, deep-link handling on create and new intent, and the agreement step on first
 * start. It also stores the order and role before pay, tracks role events, and ends the local
 * sign-in when the game acknowledges a kick. setPlugin must run before any forwarding method,
 * since they use the plugin field without a null check.
 */
package com.kr.android.core.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.kr.android.base.tool.text.TextUtils;
import com.kr.android.base.view.manager.FontManager;
import com.kr.android.core.feature.customerservice.CustomerService;
import com.kr.android.core.feature.customerservice.QiYuSdkManager;
import com.kr.android.core.model.ChannelInfo;
import com.kr.android.core.model.CustomerServiceParams;
import com.kr.android.core.model.KRConfig;
import com.kr.android.core.model.device.DeviceInfo;
import com.kr.android.core.model.pay.OrderInfo;
import com.kr.android.core.model.user.RoleInfo;
import com.kr.android.core.route.KRDeviceFingerprint;
import com.kr.android.core.route.KRTracker;
import com.kr.android.core.route.service.IPluginLogic;
import com.kr.android.core.utils.CoreTrackerHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the game's lifecycle and channel calls to the channel plugin that KRouter created, and
 * adds the SDK's own part of each.
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();
    /**
     * Null until setPlugin is called; the forwarding methods dereference it directly.
     */
    private IPluginLogic plugin;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void setPlugin(IPluginLogic plugin) {
        this.plugin = plugin;
    }

    public void onApplicationCreate(Application application) {
        // The plugin's part runs first. The chat SDK is then configured before it is initialised.
        plugin.onApplicationCreate(application);
        QiYuSdkManager.initQiYuSDKConfig(application);
        QiYuSdkManager.initQiYuSdk();
    }

    public void onCreate(Context context, Bundle bundle) {
        plugin.onCreate(context, bundle);
        // context must be an Activity, or the cast throws ClassCastException.
        Activity activity = (Activity) context;
        // Reads the launch intent's deep link; if the game has no deep-link listener yet,
        // KRManager holds the link until one is set.
        KRManager.getInstance().handleDeepLink(activity.getIntent());
        ProtocolManager.getInstance().showOnFirstStart(activity);
    }

    public void onStart(Context context) {
        plugin.onStart(context);
    }

    public void onRestart(Context context) {
        plugin.onRestart(context);
    }

    public void onResume(Context context) {
        plugin.onResume(context);
    }

    public void onPause(Context context) {
        plugin.onPause(context);
    }

    public void onStop(Context context) {
        plugin.onStop(context);
    }

    public void onDestroy(Context context) {
        plugin.onDestroy(context);
    }

    public void onNewIntent(Context context, Intent intent) {
        plugin.onNewIntent(context, intent);
        // A link arriving while the game runs goes through the same path as a launch link.
        KRManager.getInstance().handleDeepLink(intent);
    }

    public void onSaveInstanceState(Context context, Bundle bundle) {
        plugin.onSaveInstanceState(context, bundle);
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        plugin.onConfigurationChanged(context, newConfig);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        plugin.onActivityResult(context, requestCode, resultCode, intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void init(Context context) {
        plugin.init(context);
    }

    public void login(Context context) {
        plugin.login(context);
    }

    public void logout(Context context) {
        plugin.logout(context);
    }

    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        // Stored before the plugin pays so KRManager.getKrPayInfo can read the order. A null role
        // keeps the role stored earlier.
        KRManager.getInstance().setCpOrderInfo(orderInfo);
        if (roleInfo != null) {
            KRManager.getInstance().setRoleInfo(roleInfo);
        }
        plugin.pay(context, orderInfo, roleInfo);
    }

    /**
     * scene 0 creates the role, 1 enters the game with it, 2 levels it up.
     */
    public void updateRoleInfo(RoleInfo roleInfo, int scene) {
        KRManager.getInstance().setRoleInfo(roleInfo);
        plugin.setRole(roleInfo, scene);
        // Any scene other than 0 or 2 is tracked as login_role; for example, both 1 and 5 give
        // login_role.
        String event = scene == 0 ? "create_role" : scene == 2 ? "upgrade_role" : "login_role";
        JSONObject content = new JSONObject();
        try {
            content.put("role_id", roleInfo.getRoleId());
            content.put("server_id", roleInfo.getServerId());
            content.put("role_level", roleInfo.getRoleLevel());
        } catch (JSONException e) {
            // If building the body fails, the event is still tracked, just without a body.
            KRTracker.getInstance().track(event);
            return;
        }
        KRTracker.getInstance().track(event, content);
    }

    public void exitGame() {
        plugin.exitGame();
    }

    /**
     * "1" is the game's acknowledgement of a kick: the local sign-in ends.
     */
    public void notifyKickResult(String result) {
        plugin.notifyKickResult(result);
        // Only the exact string "1" ends the local sign-in. Any other value is only forwarded to
        // the plugin.
        if ("1".equals(result)) {
            KRTracker.getInstance().track("game_offline_succ");
            KRManager.getInstance().endLogin();
        }
    }

    public ChannelInfo getChannelInfo() {
        KRConfig config = KRConfig.getInstance();
        String appChannelId = plugin.getAppChannelId();
        // The KR channel id must be an integer string, or parseInt throws. The plugin's app
        // channel id is used when non-empty, else the configured one.
        return new ChannelInfo(Integer.parseInt(config.getKrChannelId()), config.getChannelName(),
                TextUtils.isEmpty(appChannelId) ? config.getAppChannelId() : appChannelId, config.getKrPkgId(),
                config.getKrGameId());
    }

    public void showSDKAgreementSetting() {
        plugin.showSDKAgreementSetting();
        ProtocolManager.getInstance().show(KRManager.getInstance().getGameActivity());
    }

    /**
     * null until init has made the device ids.
     */
    public DeviceInfo getDeviceInfo() {
        if (!KRManager.getInstance().isInited()) {
            return null;
        }
        KRDeviceFingerprint fingerprint = KRDeviceFingerprint.getInstance();
        return new DeviceInfo(fingerprint.getDeviceID(), fingerprint.getOaId());
    }

    public boolean isScanQRCode() {
        return plugin.isScanQRCode();
    }

    public boolean isUserCenterAvailable() {
        return plugin.isUserCenterAvailable();
    }

    public String getUserCenterUrl() {
        return plugin.getUserCenterUrl();
    }

    public void setFontPath(int fontPathType, String fontPath) {
        // The font is applied to the SDK's own views first, then handed to the plugin, then
        // tracked.
        FontManager.setFont(fontPathType, fontPath);
        plugin.setFontPath(fontPathType, fontPath);
        CoreTrackerHelper.gameGetFont();
    }

    public String getAccessToken() {
        return KRManager.getInstance().getAccessToken();
    }

    /**
     * The plugin's own service when it has one, else the SDK's chat when its key is set.
     */
    public boolean isCustomerServiceAvailable() {
        // For example, a plugin without its own service plus a configured chat key still gives
        // true.
        return plugin.isCustomerServiceAvailable() || !TextUtils.isEmpty(KRConfig.getInstance().getKrQiYuAppKey());
    }

    public void showCustomerService(CustomerServiceParams params) {
        // The plugin's own service wins when it reports one; otherwise the SDK's
        // CustomerService.show handles the request.
        if (plugin.isCustomerServiceAvailable()) {
            plugin.showCustomerService(params);
        } else {
            CustomerService.show(params);
        }
    }

    public void logMarketingEvent(String eventName, Map<String, Object> eventParams) {
        // Tracked directly, without going to the plugin. A null map becomes an empty JSON body.
        KRTracker.getInstance().track(eventName, eventParams == null ? new JSONObject() : new JSONObject(eventParams));
    }

    public void uploadEventWithJSONString(String jsonString) {
        plugin.uploadEventWithJSONString(jsonString);
    }
}
