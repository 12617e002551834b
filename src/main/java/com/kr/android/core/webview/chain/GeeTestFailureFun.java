package com.kr.android.core.webview.chain;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.kr.android.core.constant.KRTrackConstants;
import com.kr.android.core.model.WebResult;
import com.kr.android.core.route.KRTracker;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_GEE_TEST_FAILURE,<intent type>" (param: WebResult JSON): the slide captcha failed
 * to show.
 */
public class GeeTestFailureFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_GEE_TEST_FAILURE = "FUN_GEE_TEST_FAILURE";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_GEE_TEST_FAILURE)) {
            return null;
        }
        WebResult result = JSON.parseObject(input.second, WebResult.class);
        KRTracker.getInstance().track(KRTrackConstants.SLIDECAPTCHA_SHOWFAIL,
                result == null ? "-1" : String.valueOf(result.getErrorCode()),
                result == null ? "" : result.getMsg());
        return "SUCCESS";
    }
}
