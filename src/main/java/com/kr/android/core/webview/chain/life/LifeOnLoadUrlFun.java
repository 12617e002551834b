package com.kr.android.core.webview.chain.life;

import android.util.Pair;

import com.kr.android.common.route.KRLogger;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_WEB_LOAD_URL,<intent type>" (param: the url) sent when a web page starts loading:
 * logs it.
 */
public class LifeOnLoadUrlFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_WEB_LOAD_URL = "FUN_WEB_LOAD_URL";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_WEB_LOAD_URL)) {
            return null;
        }
        KRLogger.getInstance().d("WebViewBinder",
                "load url " + input.first + " " + withoutQuery(input.second));
        return "SUCCESS";
    }
}
