package com.kr.android.core.webview.chain;

import android.util.Pair;

import com.kr.android.base.tool.thread.ThreadManager;
import com.kr.android.core.api.KrImp;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_WEB_LOGOUT,<intent type>": the page asks the SDK to sign out.
 */
public class WebLogoutFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_WEB_LOGOUT = "FUN_WEB_LOGOUT";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_WEB_LOGOUT)) {
            return null;
        }
        ThreadManager.getInstance().runOnUiThread(() ->
                KrImp.getInstance().logout(KRManager.getInstance().getGameActivity()));
        return "SUCCESS";
    }
}
