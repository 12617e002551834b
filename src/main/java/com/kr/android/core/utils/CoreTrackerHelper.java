/*
 * Builds analytics events and hands them to KRTracker.track under fixed event names: sharing,
 * customer service, order creation, deeplink, font and webview events. Each method puts its
 * arguments into a fresh JSONObject. If a put throws JSONException, the exception is logged and
 * the event is still tracked with whatever fields were added before the failure. The constants are
 * the string codes written into webview_type and webview_scene.
 */
package com.kr.android.core.utils;

import com.kr.android.common.route.KRLogger;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.model.pay.OrderInfo;
import com.kr.android.core.route.KRTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报工具类
 */
public class CoreTrackerHelper {

    /**
     * Written as webview_type: "0" by the internal-webview methods, "1" by the external ones.
     */
    public static final String WEBVIEW_TYPE_INTERNAL = "0";
    public static final String WEBVIEW_TYPE_EXTERNAL = "1";
    /**
     * Callers pass one of these scene codes as webviewScene; the value is written into the JSON
     * unchanged.
     */
    public static final String WEBVIEW_SCENE_OTHER = "6";
    public static final String WEBVIEW_SCENE_ANNOUNCEMENT = "1";
    public static final String WEBVIEW_SCENE_USER_CENTER = "2";
    public static final String WEBVIEW_SCENE_CUSTOMER_SERVICE = "3";
    public static final String WEBVIEW_SCENE_AGREEMENT = "4";
    public static final String WEBVIEW_SCENE_PRIVATE_BOARD_PERMISSION_MANAGER = "5";
    public static final String WEBVIEW_SCENE_PRIVATE_BOARD_PERSON_INFO= "7";
    public static final String WEBVIEW_SCENE_PRIVATE_BOARD_ACCOUNT_CANCEL = "8";

    /**
     * share_type is stored as a JSON number, not a string.
     */
    public static void shareClick(int shareType) {
        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put("share_type", shareType);
        } catch (JSONException e) {
            KRLogger.getInstance().e(e);
        }
        KRTracker.getInstance().track("share_click", contentObject);
    }

    public static void shareSucc(int shareType) {
        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put("share_type", shareType);
        } catch (JSONException e) {
            KRLogger.getInstance().e(e);
        }
        // Same payload as shareClick; only the event name differs.
        KRTracker.getInstance().track("share_succ", contentObject);
    }

    /**
     * With org.json, putting a null code or message removes that key, so a failure with a null
     * message is tracked without "msg".
     */
    public static void shareFail(int shareType, String code, String message) {
        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put("share_type", shareType);
            contentObject.put("code", code);
            contentObject.put("msg", message);
        } catch (JSONException e) {
            KRLogger.getInstance().e(e);
        }
        KRTracker.getInstance().track("share_fail", contentObject);
    }

    /**
     * Both values are stored as JSON numbers under "islogin" and "from".
     */
    public static void customerservice_succ(int isLogin, int from) {
        JSONObject object = new JSONObject();

        try {
            object.put("islogin", isLogin);
            object.put("from", from);
        } catch (JSONException e) {
            KRLogger.getInstance().e(e);
        }

        KRTracker.getInstance().track("customerservice_succ", object);
    }

    /**
     * Combines the game's current order from KRManager with the SDK-side order id and product
     * name. It needs a cp order to be set: a null from getCpOrderInfo throws NullPointerException,
     * which the JSONException handler does not catch.
     */
    public static void create_order_succ(String sdkOrder, String sdkProductName) {

        OrderInfo orderInfo = KRManager.getInstance().getCpOrderInfo();

        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put("game_order", orderInfo.getCpOrderId());
            contentObject.put("product_id", orderInfo.getProduct_id());
            contentObject.put("product_name", orderInfo.getGoodsName());
            // The price is turned into a string, so a price of 6 is sent as "6".
            contentObject.put("game_amount", orderInfo.getPrice() + "");
            contentObject.put("sdk_order", sdkOrder);
            contentObject.put("sdk_product_name", sdkProductName);
            // sdk_amount is always sent empty and order_type always "1", whatever the order.
            contentObject.put("sdk_amount", "");
            contentObject.put("order_type", "1");
        } catch (JSONException e) {
            KRLogger.getInstance().e(e);
        }
        KRTracker.getInstance().track("create_order_succ", contentObject);
    }

    public static  void sdkGetDeeplinkSucc(){
        // Deeplink and font events use the tracker overloads that take no JSON payload.
        KRTracker.getInstance().track("sdk_getdeeplink_succ");
    }

    public static void sdkGetDeeplinkFail(String code, String msg){
        // code and msg go straight to the tracker overload instead of a JSON object.
        KRTracker.getInstance().track("sdk_getdeeplink_fail", code, msg);
    }

    public static void gameGetDeeplink(){
        KRTracker.getInstance().track("game_getdeeplink");
    }

    public static void gameGetFont(){
        KRTracker.getInstance().track("game_getfont");
    }

    public static void gameOpenWebView(){
        // isquick is "1" when HardwareAccHelper reports hardware acceleration enabled, otherwise
        // "0".
        String isQuick = HardwareAccHelper.isHardwareAccEnable() ? "1" : "0";
        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put("isquick", isQuick);
        } catch (JSONException e) {
            KRLogger.getInstance().e(e);
        }
        KRTracker.getInstance().track("game_openwebview", contentObject);
    }

    /**
     * The internal and external success methods differ only in webview_type, so both share one
     * event name.
     */
    public static void gameOpenInternalWebViewSucc(String webviewScene){
        String isQuick = HardwareAccHelper.isHardwareAccEnable() ? "1" : "0";
        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put("webview_scene", webviewScene);
            contentObject.put("webview_type", WEBVIEW_TYPE_INTERNAL);
            contentObject.put("isquick", isQuick);
        } catch (JSONException e) {
            KRLogger.getInstance().e(e);
        }
        KRTracker.getInstance().track("game_openwebview_succ", contentObject);
    }

    public static void gameOpenExternalWebViewSucc(String webviewScene) {
        String isQuick = HardwareAccHelper.isHardwareAccEnable() ? "1" : "0";
        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put("webview_scene", webviewScene);
            contentObject.put("webview_type", WEBVIEW_TYPE_EXTERNAL);
            contentObject.put("isquick", isQuick);
        } catch (JSONException e) {
            KRLogger.getInstance().e(e);
        }
        KRTracker.getInstance().track("game_openwebview_succ", contentObject);
    }

    /**
     * The failure payload is the success payload plus code and msg.
     */
    public static void gameOpenInternalWebViewFail(String webviewScene, String code, String msg) {
        String isQuick = HardwareAccHelper.isHardwareAccEnable() ? "1" : "0";
        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put("webview_scene", webviewScene);
            contentObject.put("webview_type", WEBVIEW_TYPE_INTERNAL);
            contentObject.put("code", code);
            contentObject.put("msg", msg);
            contentObject.put("isquick", isQuick);
        } catch (JSONException e) {
            KRLogger.getInstance().e(e);
        }
        KRTracker.getInstance().track("game_openwebview_fail", contentObject);
    }

    public static void gameOpenExternalWebViewFail(String webviewScene, String code, String msg) {
        String isQuick = HardwareAccHelper.isHardwareAccEnable() ? "1" : "0";
        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put("webview_scene", webviewScene);
            contentObject.put("webview_type", WEBVIEW_TYPE_EXTERNAL);
            contentObject.put("code", code);
            contentObject.put("msg", msg);
            contentObject.put("isquick", isQuick);
        } catch (JSONException e) {
            KRLogger.getInstance().e(e);
        }
        KRTracker.getInstance().track("game_openwebview_fail", contentObject);
    }
}
