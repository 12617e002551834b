package com.kr.android.core.detector.callback;

/**
 * Remembers whether the customer-service chat has been closed, so the game's return to the
 * foreground is told apart from the chat closing.
 */
public class ForegroundCallback {

    private static boolean sCloseCustomerService = true;

    private ForegroundCallback() {
    }

    public static void setCloseCustomerService(boolean closed) {
        sCloseCustomerService = closed;
    }
}
