package com.kr.android.core.webview.chain;

import android.util.Pair;

import com.kr.android.base.tool.thread.ThreadManager;
import com.kr.android.common.route.KRLogger;
import com.kr.android.core.api.KrImp;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_CANCELLATION_COMPLETE,<intent type>": the account is cancelled, so the SDK signs
 * out.
 */
public class CancellationCompleteFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_CANCELLATION_COMPLETE = "FUN_CANCELLATION_COMPLETE";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_CANCELLATION_COMPLETE)) {
            return null;
        }
        KRLogger.getInstance().d("WebViewBinder", "cancellation complete " + input.first);
        ThreadManager.getInstance().runOnUiThread(() ->
                KrImp.getInstance().logout(KRManager.getInstance().getGameActivity()));
        return "SUCCESS";
    }
}
