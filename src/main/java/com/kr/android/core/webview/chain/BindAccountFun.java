package com.kr.android.core.webview.chain;

import android.util.Pair;

import com.kr.android.common.route.KRLogger;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_BIND_ACCOUNT,<intent type>": channel accounts have nothing to bind, so it only
 * logs.
 */
public class BindAccountFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_BIND_ACCOUNT = "FUN_BIND_ACCOUNT";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_BIND_ACCOUNT)) {
            return null;
        }
        KRLogger.getInstance().d("WebViewBinder", "bind account " + input.first);
        return "SUCCESS";
    }
}
