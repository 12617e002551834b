/*
 * Handles notices that a web page closed, named in the form FUN_WEB_DISMISS,<intent type>, and
 * routes each intent type to the manager that reacts to the close.
 */
package com.kr.android.core.webview.chain.life;

import android.util.Pair;

import com.kr.android.base.tool.thread.ThreadManager;
import com.kr.android.core.feature.customerservice.CustomerServiceCacheManager;
import com.kr.android.core.manager.AnnouncementManager;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.webview.chain.base.WebBaseChain;

import java.util.Objects;

public class LifeOnDismissFun extends WebBaseChain<Pair<String, String>, String> {

    public static final String FUN_WEB_DISMISS = "FUN_WEB_DISMISS";

    @Override
    protected String process(Pair<String, String> input) {

        String funName = input.first;
        // Example: FUN_WEB_DISMISS,INTENT_TYPE_CUSTOM splits into two parts and matches. A name
        // with no comma, or with three parts, yields null.
        String[] split = funName.split(",");
        if (split.length == 2 && Objects.equals(split[0], FUN_WEB_DISMISS)) {
            // notice 弹框
            if (Objects.equals(split[1], "INTENT_TYPE_ANNOUNCEMENT")) {
                // For announcements, webDismiss runs before the close listener is notified, and
                // both run inside one task handed to the UI thread.
                ThreadManager.getInstance().runOnUiThread(() -> {
                    AnnouncementManager.getInstance().webDismiss();
                    KRManager.getInstance().notifyCloseWebViewListener();

                });
            } else if (Objects.equals(split[1], "INTENT_TYPE_CUSTOM")) {
                ThreadManager.getInstance().runOnUiThread(() -> CustomerServiceCacheManager.getInstance().onPageClose());
            } else if (Objects.equals(split[1], "INTENT_TYPE_PERSONAL")
                    || Objects.equals(split[1], "INTENT_TYPE_NORMAL")) {
                // Unlike the branches above, this notification runs on the calling thread and is
                // not handed to the UI thread.
                KRManager.getInstance().notifyCloseWebViewListener();
            }
            // Any matching prefix returns SUCCESS, even when the intent type is none of those
            // handled above.
            return "SUCCESS";

        }
        return null;
    }
}
