/*
 * Declares the string keys that tag which kind of web page a launch intent opens (several are put
 * under KRWebViewActivity.INTENT_TYPE by OpenKrWebViewUtil). It also declares the callbacks a page
 * host receives: opening a new page, finishing account cancellation, entering the cancel page,
 * saving announcement read ids, and returning to login.
 */
package com.kr.android.core.dialog.web;

public interface IWebViewBinderCall{

    String INTENT_TYPE_AGREEMENT = "INTENT_TYPE_AGREEMENT";
    String INTENT_TYPE_PERSON_INFO = "INTENT_TYPE_PERSON_INFO";
    String INTENT_TYPE_PAY = "INTENT_TYPE_PAY";
    String INTENT_TYPE_NORMAL = "INTENT_TYPE_NORMAL";
    String INTENT_TYPE_CUSTOM = "INTENT_TYPE_CUSTOM";
    String INTENT_TYPE_SDK_NORMAL = "INTENT_TYPE_SDK_NORMAL";
    String INTENT_TYPE_GEE_TEST = "INTENT_TYPE_GEE_TEST";
    String INTENT_TYPE_LOGOFF = "INTENT_TYPE_LOGOFF";

    String splitStr = ",";
    String INTENT_TYPE_ANNOUNCEMENT = "INTENT_TYPE_ANNOUNCEMENT";
    String INTENT_WEB_CONFIG = "INTENT_WEB_CONFIG";
    String INTENT_WEB_PAY = "INTENT_WEB_PAY";

    String INTENT_TYPE_PERSONAL = "INTENT_TYPE_PERSONAL";

    String WEB_IS_ERROR = "WEB_IS_ERROR";

    String INTENT_WEB_CUSTOM = "INTENT_WEB_CUSTOM";

    void newOpenPage(String data);

    void onCancellationComplete();

    void onEnterCancelPageSuccess();

    void updateAnnouncementContentWithRedIds(String dataInfo);

    // 回登录
    void logout();

}
