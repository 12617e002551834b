package com.kr.android.core.webview.chain;

import android.util.Pair;

import com.kr.android.core.constant.KRTrackConstants;
import com.kr.android.core.route.KRTracker;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_GEE_TEST_SUCCESS,<intent type>": the slide captcha is passed.
 */
public class GeeTestSuccessFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_GEE_TEST_SUCCESS = "FUN_GEE_TEST_SUCCESS";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_GEE_TEST_SUCCESS)) {
            return null;
        }
        KRTracker.getInstance().track(KRTrackConstants.SLIDECAPTCHA_PASS);
        return "SUCCESS";
    }
}
