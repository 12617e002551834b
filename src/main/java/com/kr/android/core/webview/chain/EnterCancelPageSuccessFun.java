package com.kr.android.core.webview.chain;

import android.util.Pair;

import com.kr.android.common.route.KRLogger;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_ENTER_CANCEL_PAGE_SUCCESS,<intent type>": the log-off page reached its success
 * page; no event names it, so it is logged.
 */
public class EnterCancelPageSuccessFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_ENTER_CANCEL_PAGE_SUCCESS = "FUN_ENTER_CANCEL_PAGE_SUCCESS";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_ENTER_CANCEL_PAGE_SUCCESS)) {
            return null;
        }
        KRLogger.getInstance().d("WebViewBinder", "enter cancel page success " + input.first);
        return "SUCCESS";
    }
}
