package com.kr.android.core.webview.chain.base;

/**
 * Builds a chain from its links.
 */
public class Chain {

    private Chain() {
    }

    /**
     * Links the given links in order and returns the first, or null when there is none.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BaseChain<?, ?> chain(BaseChain<?, ?>... links) {
        for (int i = 0; i < links.length - 1; i++) {
            ((BaseChain) links[i]).setNext(links[i + 1]);
        }
        return links.length == 0 ? null : links[0];
    }
}
