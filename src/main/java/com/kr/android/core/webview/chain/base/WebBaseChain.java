package com.kr.android.core.webview.chain.base;

import java.util.Objects;

/**
 * Link of the web view binder's chain. Its input is (funName, param); funName has the form
 * "NAME,<intent type>".
 */
public abstract class WebBaseChain<I, O> extends BaseChain<I, O> {

    /**
     * True when funName is exactly two parts and the first is name, the form every link checks.
     */
    protected static boolean isFun(String funName, String name) {
        String[] split = funName.split(",");
        return split.length == 2 && Objects.equals(split[0], name);
    }

    /**
     * The url without its query, which may carry the user's token: for logs.
     */
    protected static String withoutQuery(String url) {
        int index = url == null ? -1 : url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }
}
