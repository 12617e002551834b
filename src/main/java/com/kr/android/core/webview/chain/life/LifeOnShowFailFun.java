/*
 * Records analytics for a web page that failed to show, for names in the form
 * FUN_WEB_SHOW_FAIL,<intent type>. The param is JSON parsed into a WebResult. Its error code,
 * turned into a string, and its message go to CoreTrackerHelper under a scene chosen by the intent
 * type.
 */
package com.kr.android.core.webview.chain.life;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.kr.android.core.model.WebResult;
import com.kr.android.core.route.KRTracker;
import com.kr.android.core.utils.CoreTrackerHelper;
import com.kr.android.core.webview.chain.base.WebBaseChain;

import java.util.Objects;

public class LifeOnShowFailFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_WEB_SHOW_FAIL = "FUN_WEB_SHOW_FAIL";

    @Override
    protected String process(Pair<String, String> input) {

        String funName = input.first;
        String param = input.second;
        // Splitting on commas must give exactly two parts with this prefix. Otherwise the method
        // returns null without reading param.
        String[] split = funName.split(",");
        if (split.length == 2 && Objects.equals(split[0], FUN_WEB_SHOW_FAIL)) {
            // Customer service is the only type that also sends a customerservice_fail event
            // through KRTracker, before the shared webview-fail report.
            if (Objects.equals(split[1], "INTENT_TYPE_CUSTOM")) {
                // If param is not valid JSON the parser throws. If parsing yields null, the getter
                // calls throw a NullPointerException. In either case WebViewBinder.callFunction
                // turns the exception into FAIL.
                WebResult webResult = JSON.parseObject(param, WebResult.class);
                KRTracker.getInstance()
                        .track("customerservice_fail", String.valueOf(webResult.getErrorCode()),
                                webResult.getMsg());
                CoreTrackerHelper.gameOpenInternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_CUSTOMER_SERVICE, String.valueOf(webResult.getErrorCode()), webResult.getMsg());
            } else if (Objects.equals(split[1], "INTENT_TYPE_NORMAL")
                || Objects.equals(split[1], "INTENT_TYPE_SDK_NORMAL")) {
                // Example: FUN_WEB_SHOW_FAIL,INTENT_TYPE_SDK_NORMAL lands here and is reported
                // under WEBVIEW_SCENE_OTHER, the same scene as INTENT_TYPE_NORMAL.
                WebResult webResult = JSON.parseObject(param, WebResult.class);
                CoreTrackerHelper.gameOpenInternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_OTHER, String.valueOf(webResult.getErrorCode()), webResult.getMsg());
            } else if (Objects.equals(split[1], "INTENT_TYPE_ANNOUNCEMENT")) {
                WebResult webResult = JSON.parseObject(param, WebResult.class);
                CoreTrackerHelper.gameOpenInternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_ANNOUNCEMENT, String.valueOf(webResult.getErrorCode()), webResult.getMsg());
            } else if (Objects.equals(split[1], "INTENT_TYPE_PERSONAL")) {
                WebResult webResult = JSON.parseObject(param, WebResult.class);
                CoreTrackerHelper.gameOpenInternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_USER_CENTER, String.valueOf(webResult.getErrorCode()), webResult.getMsg());
            } else if (Objects.equals(split[1], "INTENT_TYPE_AGREEMENT")) {
                WebResult webResult = JSON.parseObject(param, WebResult.class);
                CoreTrackerHelper.gameOpenInternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_AGREEMENT, String.valueOf(webResult.getErrorCode()), webResult.getMsg());
            } else if (Objects.equals(split[1], "INTENT_TYPE_LOGOFF")) {
                WebResult webResult = JSON.parseObject(param, WebResult.class);
                CoreTrackerHelper.gameOpenInternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_PRIVATE_BOARD_ACCOUNT_CANCEL, String.valueOf(webResult.getErrorCode()), webResult.getMsg());
            } else if (Objects.equals(split[1], "INTENT_TYPE_PERSON_INFO")) {
                WebResult webResult = JSON.parseObject(param, WebResult.class);
                CoreTrackerHelper.gameOpenInternalWebViewFail(CoreTrackerHelper.WEBVIEW_SCENE_PRIVATE_BOARD_PERSON_INFO, String.valueOf(webResult.getErrorCode()), webResult.getMsg());
            }
            // An unlisted intent type parses nothing and records nothing, but still returns
            // SUCCESS.
            return "SUCCESS";
        }
        return null;
    }
}
