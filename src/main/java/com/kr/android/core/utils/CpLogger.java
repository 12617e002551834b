/*
 * Logs asynchronously. log() wraps each message in a task and offers it to a bounded queue of 100,
 * then posts one poller runnable to sFocusThread. Each poller runs the oldest queued task, so
 * messages are handled in the order they were accepted. doTask always writes to Logcat under
 * KUROSDK, and sends a formatted line to the callback set by setLogCallback when one exists. When
 * the queue is full, messages are dropped without notice.
 */
package com.kr.android.core.utils;

import android.util.Log;

import com.kr.android.core.listener.ILogCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class CpLogger {

    private static final String TAG_LOG = "KUROSDK";
    private static final String TAG = "CpLogger";

    private static final int MAX_TASK = 100;

    // Any thread may log while the logger thread polls, so the queue is thread-safe and bounded.
    private static final Queue<Runnable> sQueue = new LinkedBlockingQueue<>(MAX_TASK);
    private static final FocusThread sFocusThread = new FocusThread("CpLoggerThread");

    private static ILogCallback sLogCallback;

    private CpLogger() {
    }

    /**
     * Any other int passed to log() is treated as DEBUG by doTask.
     */
    public interface Level {
        int DEBUG = 0;
        int INFO = 1;
        int WARNING = 2;
        int ERROR = 3;
    }

    public static void d(String tag, String message) {
        log(Level.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(Level.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(Level.WARNING, tag, message);
    }

    public static void e(String tag, String message) {
        log(Level.ERROR, tag, message);
    }

    public static void log(final int level, final String text, final String content) {
        // This is a quick early exit; offer below still rejects the task if the queue fills
        // between the two calls.
        if (sQueue.size() == MAX_TASK) {
            return;
        }

        Runnable task = () -> doTask(level, text, content);
        if (!sQueue.offer(task)) {
            return;
        }

        // Each accepted task gets exactly one poller, so the number of polls matches the number of
        // offers. The poller may run an earlier task than the one just queued.
        Runnable normalTask = () -> {
            try {
                if (sQueue.isEmpty()) {
                    return;
                }
                Runnable tTask = sQueue.poll();
                if (tTask != null) {
                    tTask.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        // If posting fails, the task stays queued and is only run by a later call's poller.
        sFocusThread.post(normalTask);
    }

    private static void doTask(int level, String text, String content) {
        String lTag = "";

        String tempMsg = text + " " + content;
        switch (level) {
            // unknown levels are logged as debug
            default:
                lTag = "D";
                Log.d(TAG_LOG, tempMsg);
                break;

            case Level.INFO:
                lTag = "I";
                Log.i(TAG_LOG, tempMsg);
                break;

            case Level.WARNING:
                lTag = "W";
                Log.w(TAG_LOG, tempMsg);
                break;

            case Level.ERROR:
                lTag = "E";
                Log.e(TAG_LOG, tempMsg);
                break;
        }

        if (sLogCallback == null) {
            Log.e(TAG, "No cp logger.");
            return;
        }

        // A new formatter is made on each call. A message at INFO with text "Pay" and content "ok"
        // gives "[KUROSDK][<time>][I][Pay]ok".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss:SSS", Locale.CHINA);
        String time = formatter.format(new Date());

        String log = "[" + TAG_LOG + "][" + time + "][" + lTag + "][" + text + "]" + content;
        sLogCallback.onLog(level, log);
    }

    /**
     * Passing null stops callback delivery; doTask then logs "No cp logger." for each message.
     */
    public static void setLogCallback(ILogCallback logCallback) {
        CpLogger.sLogCallback = logCallback;
    }
}
