package com.kr.android.common.route;

import android.util.Log;

/**
 * The SDK's log: writes to android.util.Log under the tag "KRSDK", or under the given tag.
 */
public class KRLogger {

    private static final String TAG = "KRSDK";
    private static final KRLogger INSTANCE = new KRLogger();

    private KRLogger() {
    }

    public static KRLogger getInstance() {
        return INSTANCE;
    }

    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs the throwable with its stack trace. */
    public void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    /** Open (always written) log line. */
    public void openLog(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
