/*
 * Records analytics for a web page that showed, for names in the form FUN_WEB_SHOW_SUCCESS,<intent
 * type>, and maps each intent type to a CoreTrackerHelper scene. Only the customer service type
 * reads param; the other types use the name alone.
 */
package com.kr.android.core.webview.chain.life;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.kr.android.core.manager.AnnouncementManager;
import com.kr.android.core.model.WebCustomerServiceParams;
import com.kr.android.core.utils.CoreTrackerHelper;
import com.kr.android.core.webview.chain.base.WebBaseChain;

import java.util.Objects;

public class LifeOnShowSuccessFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_WEB_SHOW_SUCCESS = "FUN_WEB_SHOW_SUCCESS";

    @Override
    protected String process(Pair<String, String> input) {

        String funName = input.first;
        String param = input.second;
        String[] split = funName.split(",");
        if (
            split.length == 2 && Objects.equals(split[0], FUN_WEB_SHOW_SUCCESS)
        ) {
            if (Objects.equals(split[1], "INTENT_TYPE_CUSTOM")) {
                // param must be JSON for WebCustomerServiceParams. Its login flag and source are
                // sent in a customer service success event before the scene report.
                WebCustomerServiceParams customerServiceParams = JSON.parseObject(param,
                        WebCustomerServiceParams.class);
                CoreTrackerHelper.customerservice_succ(
                    customerServiceParams.getmIsLogin(), customerServiceParams.getmFrom());
                CoreTrackerHelper.gameOpenInternalWebViewSucc(CoreTrackerHelper.WEBVIEW_SCENE_CUSTOMER_SERVICE);
            } else if (Objects.equals(split[1], "INTENT_TYPE_NORMAL")
                || Objects.equals(split[1], "INTENT_TYPE_SDK_NORMAL")) {
                // NORMAL and SDK_NORMAL share the catch-all scene.
                CoreTrackerHelper.gameOpenInternalWebViewSucc(CoreTrackerHelper.WEBVIEW_SCENE_OTHER);
            } else if (Objects.equals(split[1], "INTENT_TYPE_ANNOUNCEMENT")) {
                // The scene is reported before the announcement manager is called. The manager's
                // return value replaces SUCCESS as this handler's result.
                CoreTrackerHelper.gameOpenInternalWebViewSucc(CoreTrackerHelper.WEBVIEW_SCENE_ANNOUNCEMENT);
                return AnnouncementManager.getInstance().webOnPageShowSuccess();
            } else if (Objects.equals(split[1], "INTENT_TYPE_PERSONAL")) {
                CoreTrackerHelper.gameOpenInternalWebViewSucc(CoreTrackerHelper.WEBVIEW_SCENE_USER_CENTER);
            } else if (Objects.equals(split[1], "INTENT_TYPE_AGREEMENT")) {
                CoreTrackerHelper.gameOpenInternalWebViewSucc(CoreTrackerHelper.WEBVIEW_SCENE_AGREEMENT);
            } else if (Objects.equals(split[1], "INTENT_TYPE_LOGOFF")) {
                CoreTrackerHelper.gameOpenInternalWebViewSucc(CoreTrackerHelper.WEBVIEW_SCENE_PRIVATE_BOARD_ACCOUNT_CANCEL);
            } else if (Objects.equals(split[1], "INTENT_TYPE_PERSON_INFO")) {
                CoreTrackerHelper.gameOpenInternalWebViewSucc(CoreTrackerHelper.WEBVIEW_SCENE_PRIVATE_BOARD_PERSON_INFO);
            }

            // Every other matched type returns SUCCESS, unlisted ones included. A name that does
            // not match returns null.
            return "SUCCESS";
        }
        return null;

    }

}
