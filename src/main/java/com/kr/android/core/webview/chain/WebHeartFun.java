package com.kr.android.core.webview.chain;

import android.util.Pair;

import com.kr.android.common.route.KRLogger;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_WEB_HEART,<intent type>", the page's sign of life: logs it.
 */
public class WebHeartFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_WEB_HEART = "FUN_WEB_HEART";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_WEB_HEART)) {
            return null;
        }
        KRLogger.getInstance().d("WebViewBinder", "web heart " + input.first);
        return "SUCCESS";
    }
}
