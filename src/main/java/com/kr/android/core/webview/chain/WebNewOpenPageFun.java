package com.kr.android.core.webview.chain;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.kr.android.base.tool.thread.ThreadManager;
import com.kr.android.core.dialog.web.OpenKrWebViewUtil;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_WEB_NEW_OPEN_PAGE,<intent type>" (param: {"url":...}): opens that url in a new SDK
 * web page.
 */
public class WebNewOpenPageFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_WEB_NEW_OPEN_PAGE = "FUN_WEB_NEW_OPEN_PAGE";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_WEB_NEW_OPEN_PAGE)) {
            return null;
        }
        String url = JSON.parseObject(input.second).getString("url");
        ThreadManager.getInstance().runOnUiThread(() ->
                OpenKrWebViewUtil.openNormalKrWebView(
                        KRManager.getInstance().getGameActivity(), "", url));
        return "SUCCESS";
    }
}
