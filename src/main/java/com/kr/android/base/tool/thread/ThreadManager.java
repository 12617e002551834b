package com.kr.android.base.tool.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, otherwise posted to the main looper.
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    /** Posts the runnable to the main looper after the delay in milliseconds. */
    public void runOnUiThread(Runnable runnable, long delay) {
        mainHandler().postDelayed(runnable, delay);
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
