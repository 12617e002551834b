package com.kr.android.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One named background thread that runs posted work in order.
 */
public class FocusThread {

    private final ExecutorService executor;

    public FocusThread(String name) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
