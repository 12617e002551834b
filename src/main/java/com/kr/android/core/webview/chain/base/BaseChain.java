package com.kr.android.core.webview.chain.base;

/**
 * One link of a chain of responsibility: a link answers the input it handles, and a null answer
 * passes the input on to the next link.
 */
public abstract class BaseChain<I, O> {

    private BaseChain<I, O> next;

    void setNext(BaseChain<I, O> next) {
        this.next = next;
    }

    /**
     * Runs this link and, while the answer is null, the links after it.
     */
    public O start(I input) {
        O output = process(input);
        if (output == null && next != null) {
            return next.start(input);
        }
        return output;
    }

    /**
     * Answers the input, or null when this link does not handle it.
     */
    protected abstract O process(I input);
}
