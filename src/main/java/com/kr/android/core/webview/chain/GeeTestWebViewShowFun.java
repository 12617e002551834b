package com.kr.android.core.webview.chain;

import android.util.Pair;

import com.kr.android.core.constant.KRTrackConstants;
import com.kr.android.core.route.KRTracker;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_GEE_TEST_WEB_VIEW_SHOW,<intent type>": the slide captcha is shown.
 */
public class GeeTestWebViewShowFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_GEE_TEST_WEB_VIEW_SHOW = "FUN_GEE_TEST_WEB_VIEW_SHOW";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_GEE_TEST_WEB_VIEW_SHOW)) {
            return null;
        }
        KRTracker.getInstance().track(KRTrackConstants.SLIDECAPTCHA_SHOW);
        return "SUCCESS";
    }
}
