package com.kr.android.core.webview.chain;

import android.util.Pair;

import com.kr.android.core.manager.AnnouncementManager;
import com.kr.android.core.webview.chain.base.WebBaseChain;

/**
 * Handles "FUN_NEW_UPDATE_ANNOUNCEMENT,<intent type>" (param: the ids the page marked read): keeps
 * them as read.
 */
public class NewUpdateAnnouncementFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_NEW_UPDATE_ANNOUNCEMENT = "FUN_NEW_UPDATE_ANNOUNCEMENT";

    @Override
    protected String process(Pair<String, String> input) {
        if (!isFun(input.first, FUN_NEW_UPDATE_ANNOUNCEMENT)) {
            return null;
        }
        AnnouncementManager.getInstance().saveReadIds(input.second);
        return "SUCCESS";
    }
}
