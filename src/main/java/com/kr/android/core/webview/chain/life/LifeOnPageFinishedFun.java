package com.kr.android.core.webview.chain.life;

import android.util.Pair;

import com.kr.android.common.route.KRLogger;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_WEB_PAGE_FINISHED,<intent type>" (param: the url) sent when a web page has loaded:
 * logs it.
 */
public class LifeOnPageFinishedFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_WEB_PAGE_FINISHED = "FUN_WEB_PAGE_FINISHED";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_WEB_PAGE_FINISHED)) {
            return null;
        }
        KRLogger.getInstance().d("WebViewBinder",
                "page finished " + input.first + " " + withoutQuery(input.second));
        return "SUCCESS";
    }
}
