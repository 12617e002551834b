/*
 * Static launchers that open KRWebViewActivity for each kind of page. Each one resolves the given
 * Context to an Activity and returns silently if either is null. HardwareAccHelper.pickActivity
 * then hands an Intent to a callback, which fills it and starts the activity. The Intent carries a
 * WebViewInfo (header visibility, orientation, title, path, extra JSON) and an INTENT_TYPE key
 * from IWebViewBinderCall. Depending on the page it also carries font info, a WebNormalData of
 * user and device fields, or customer-service config. Most callbacks swallow any Throwable, so a
 * failed launch is silent except in openCustomerKrWebView, which logs it.
 */
package com.kr.android.core.dialog.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kr.android.base.tool.ContextUtils;
import com.kr.android.base.tool.text.TextUtils;
import com.kr.android.base.view.manager.FontManager;
import com.kr.android.common.route.KRLogger;
import com.kr.android.core.feature.customerservice.CustomerServiceCacheManager;
import com.kr.android.core.feature.geetest.GeeTestParams;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.model.CustomerServiceParams;
import com.kr.android.core.model.KRConfig;
import com.kr.android.core.model.KRWebViewConfig;
import com.kr.android.core.model.WebCustomerServiceParams;
import com.kr.android.core.model.WebNormalData;
import com.kr.android.core.model.user.UserInfo;
import com.kr.android.core.route.KRSystemInformation;
import com.kr.android.core.utils.CoreTrackerHelper;
import com.kr.android.core.utils.HardwareAccHelper;
import com.kr.android.core.webview.activity.KRWebViewActivity;
import com.kr.android.core.webview.model.WebViewInfo;

public class OpenKrWebViewUtil {


    /**
     * Header visible, orientation 0, no extra JSON, tagged INTENT_TYPE_NORMAL.
     */
    public static void openNormalKrWebView(Context activity, String title, String path) {
        openNormalKrWebView(activity, View.VISIBLE, 0, title, path, "", IWebViewBinderCall.INTENT_TYPE_NORMAL);
    }

    /**
     * Same defaults but tagged INTENT_TYPE_SDK_NORMAL, the type KRJavascriptInterface.new_openPage
     * also uses.
     */
    public static void openNormalSdkKrWebView(Context activity, String title, String path) {
        openNormalKrWebView(activity, View.VISIBLE, 0, title, path, "", IWebViewBinderCall.INTENT_TYPE_SDK_NORMAL);
    }

    public static void openNormalKrWebView(Context activity, int headVisibility, int realDirection, String title, String path, String jsonUserData, String normalType) {
        if (null == activity) {
            return;
        }
        // Returns null when the Context is not backed by an Activity, and then nothing opens.
        Activity persistentActivity = ContextUtils.getActivityFromContext(activity);
        if (null == persistentActivity) {
            return;
        }
        HardwareAccHelper.pickActivity(persistentActivity, intent -> {
            try {
                // User and token are read inside the callback, so they reflect the state when the
                // intent is filled.
                UserInfo userInfo = KRManager.getInstance().getUserInfo();
                String uid = "";
                // uid stays "" when there is no user or the uid is empty; the nickname becomes ""
                // only when there is no user.
                if (null != userInfo && !TextUtils.isEmpty(userInfo.getUid())) {
                    uid = userInfo.getUid();
                }
                String accessToken = KRManager.getInstance().getAccessToken();
                WebNormalData webNormalData =
                        new WebNormalData(
                                null == userInfo ? "" : userInfo.getNickname(),
                                KRSystemInformation.getInstance().getBrand(),
                                KRSystemInformation.getInstance().getModel(),
                                uid,
                                accessToken);

                WebViewInfo webViewInfo = new WebViewInfo(headVisibility, realDirection, title, path, jsonUserData);
                intent.putExtra(KRWebViewActivity.INTENT_EXTRA, webViewInfo);
                intent.putExtra(KRWebViewActivity.INTENT_TYPE, normalType);
                intent.putExtra(KRWebViewActivity.INTENT_KR_WEB_NORMAL_CONFIG, webNormalData);
                intent.putExtra(KRWebViewActivity.INTENT_FONT, FontManager.getFontInfoJsonString());
                // Started from the resolved Activity, so a non-Activity Context that wraps one
                // still works.
                persistentActivity.startActivity(intent);
            } catch (Throwable e) {

            }
        });
    }

    public static void openAgreementNormalKrWebView(Context activity, String title, String path, String typeStr) {
        if (null == activity) {
            return;
        }
        Activity persistentActivity = ContextUtils.getActivityFromContext(activity);
        if (null == persistentActivity) {
            return;
        }
        HardwareAccHelper.pickActivity(persistentActivity, intent -> {
            try {
                // Carries no user or device data; the caller supplies the type key.
                WebViewInfo webViewInfo = new WebViewInfo(View.VISIBLE, 0, title, path, "");
                intent.putExtra(KRWebViewActivity.INTENT_EXTRA, webViewInfo);
                intent.putExtra(KRWebViewActivity.INTENT_TYPE, typeStr);
                intent.putExtra(KRWebViewActivity.INTENT_FONT, FontManager.getFontInfoJsonString());
                // Starts from the passed Context rather than the resolved Activity.
                activity.startActivity(intent);
            } catch (Throwable e) {

            }
        });
        // Tracked right after pickActivity is called, whether or not the page actually opened.
        CoreTrackerHelper.gameOpenWebView();
    }


    public static void openAnnouncementKrWebView(Context context, int direction, String announcementInfo) {
        if (null == context) {
            return;
        }
        Activity persistentActivity = ContextUtils.getActivityFromContext(context);
        if (null == persistentActivity) {
            return;
        }
        HardwareAccHelper.pickActivity(persistentActivity, intent -> {
            // Header hidden and title empty; the announcement data travels in the path slot. This
            // callback has no try block, so exceptions inside it are not swallowed here.
            WebViewInfo webViewInfo = new WebViewInfo(View.GONE, direction, "", announcementInfo, "");
            intent.putExtra(KRWebViewActivity.INTENT_EXTRA, webViewInfo);
            intent.putExtra(KRWebViewActivity.INTENT_TYPE, IWebViewBinderCall.INTENT_TYPE_ANNOUNCEMENT);
            intent.putExtra(KRWebViewActivity.INTENT_FONT, FontManager.getFontInfoJsonString());
            persistentActivity.startActivity(intent);
        });
    }


    public static void openGeeTest(Context context, int what) {
        if (null == context) {
            return;
        }
        Activity persistentActivity = ContextUtils.getActivityFromContext(context);
        if (null == persistentActivity) {
            return;
        }
        HardwareAccHelper.pickActivity(persistentActivity, (Intent intent) -> {
            GeeTestParams geeTestParams = new GeeTestParams();
            geeTestParams.setWhat(what);
            // The numeric request code reaches the page only as the JSON extra built from
            // GeeTestParams.
            String jsonStr = JSON.toJSONString(geeTestParams);
            // The page takes the caller's current requested orientation rather than a value passed
            // in.
            int requestedOrientation = persistentActivity.getRequestedOrientation();
            WebViewInfo webViewInfo = new WebViewInfo(View.GONE, requestedOrientation, "", "stub", jsonStr);
            intent.putExtra(KRWebViewActivity.INTENT_EXTRA, webViewInfo);
            intent.putExtra(KRWebViewActivity.INTENT_TYPE, IWebViewBinderCall.INTENT_TYPE_GEE_TEST);
            // SINGLE_TOP reuses an instance already at the top of the task, delivering the intent
            // to it instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            persistentActivity.startActivity(intent);
        });
    }

    public static void openCustomerKrWebView(Context activity,  int type, int realDirection, String title, String path, String jsonUserData, CustomerServiceParams customerServiceParams) {
        if (null == activity) {
            return;
        }
        Activity persistentActivity = ContextUtils.getActivityFromContext(activity);
        if (null == persistentActivity) {
            return;
        }
        HardwareAccHelper.pickActivity(persistentActivity, intent -> {
            try {
                // Marked shown before the intent is built; the catch below calls onPageClose, so
                // every failure rebalances the count.
                CustomerServiceCacheManager.getInstance().onPageShow();
                // Built from current KRConfig and KRManager values, so ids and token are read at
                // the moment the intent is filled.
                KRWebViewConfig krWebViewConfig =
                        new KRWebViewConfig(
                                KRConfig.getInstance().getKrCustomerServiceTemplateId(),
                                KRConfig.getInstance().getKrCustomerServiceGroupId(),
                                KRConfig.getInstance().getKrGameId(),
                                KRConfig.getInstance().getKrChannelId(),
                                KRManager.getInstance().getChannelName(),
                                KRConfig.getInstance().getKrPkgId(),
                                KRManager.getInstance().getPuid(),
                                KRManager.getInstance().getCuid(),
                                KRManager.getInstance().getAccessToken()
                        );
                // Role and server id fall back to "" without role info. A null
                // customerServiceParams throws here and takes the onPageClose path.
                WebCustomerServiceParams webCustomerServiceParams =
                        new WebCustomerServiceParams(
                                customerServiceParams.getIsLogin(),
                                customerServiceParams.getFrom(),
                                customerServiceParams.getRoleInfo() == null ? "" : customerServiceParams.getRoleInfo().getRoleId(),
                                customerServiceParams.getRoleInfo() == null ? "" : customerServiceParams.getRoleInfo().getServerId()
                        );

                WebViewInfo webViewInfo = new WebViewInfo(
                        View.VISIBLE,
                        realDirection,
                        "客服",
                        path,
                        JSONObject.toJSONString(webCustomerServiceParams)
                );
                intent.putExtra(KRWebViewActivity.INTENT_EXTRA, webViewInfo);
                intent.putExtra(KRWebViewActivity.INTENT_KR_WEB_CONFIG, krWebViewConfig);
                intent.putExtra(KRWebViewActivity.INTENT_TYPE, IWebViewBinderCall.INTENT_TYPE_CUSTOM);
                persistentActivity.startActivity(intent);
            } catch (Throwable e) {
                // Nothing opened, so the page is not counted as shown
                CustomerServiceCacheManager.getInstance().onPageClose();
                KRLogger.getInstance().e(e);
            }
        });
    }

    public static void openPersonalKrWebView(Context activity, int headVisibility, int realDirection, String title, String path, String jsonUserData) {
        if (null == activity) {
            return;
        }
        Activity persistentActivity = ContextUtils.getActivityFromContext(activity);
        if (null == persistentActivity) {
            return;
        }
        // Unlike openNormalKrWebView, user data is read at call time, before pickActivity runs its
        // callback.
        UserInfo userInfo = KRManager.getInstance().getUserInfo();
        String uid = "";
        if (null != userInfo && !TextUtils.isEmpty(userInfo.getUid())) {
            uid = userInfo.getUid();
        }
        String accessToken = KRManager.getInstance().getAccessToken();
        WebNormalData webNormalData =
                new WebNormalData(
                        null == userInfo ? "" : userInfo.getNickname(),
                        KRSystemInformation.getInstance().getBrand(),
                        KRSystemInformation.getInstance().getModel(),
                        uid,
                        accessToken);
        HardwareAccHelper.pickActivity(persistentActivity, intent -> {
            try {
                WebViewInfo webViewInfo = new WebViewInfo(headVisibility, realDirection, title, path, jsonUserData);
                intent.putExtra(KRWebViewActivity.INTENT_TYPE, IWebViewBinderCall.INTENT_TYPE_PERSONAL);
                intent.putExtra(KRWebViewActivity.INTENT_EXTRA, webViewInfo);
                intent.putExtra(KRWebViewActivity.INTENT_KR_WEB_NORMAL_CONFIG, webNormalData);
                intent.putExtra(KRWebViewActivity.INTENT_FONT, FontManager.getFontInfoJsonString());
                // Started from the passed Context, as in the agreement and logoff launchers.
                activity.startActivity(intent);
            } catch (Throwable e) {

            }
        });
    }



    public static void openLogOffKrWebView(Context activity, int headVisibility, int realDirection, String title, String path, String jsonUserData) {
        if (null == activity) {
            return;
        }
        Activity persistentActivity = ContextUtils.getActivityFromContext(activity);
        if (null == persistentActivity) {
            return;
        }
        HardwareAccHelper.pickActivity(persistentActivity, intent -> {
            try {
                // Carries no user data; only the page info, LOGOFF type and font.
                WebViewInfo webViewInfo = new WebViewInfo(headVisibility, realDirection, title, path, jsonUserData);
                intent.putExtra(KRWebViewActivity.INTENT_TYPE, IWebViewBinderCall.INTENT_TYPE_LOGOFF);
                intent.putExtra(KRWebViewActivity.INTENT_EXTRA, webViewInfo);
                intent.putExtra(KRWebViewActivity.INTENT_FONT, FontManager.getFontInfoJsonString());
                activity.startActivity(intent);
            } catch (Throwable e) {

            }
        });
        // Tracked after pickActivity returns, regardless of whether the launch succeeded.
        CoreTrackerHelper.gameOpenWebView();
    }

}
