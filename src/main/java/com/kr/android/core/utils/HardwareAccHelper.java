package com.kr.android.core.utils;

import android.app.Activity;
import android.content.Intent;

import com.kr.android.core.webview.activity.KRWebViewActivity;

/**
 * Whether SDK web pages run hardware accelerated, and the Intent that opens one.
 */
public class HardwareAccHelper {

    /** Boolean extra of the web page Intent; false turns hardware acceleration off for that page. */
    public static final String EXTRA_HARDWARE_ACC = "kr_hardware_acc";
    private static volatile boolean hardwareAccEnable = true;

    private HardwareAccHelper() {
    }

    public static void setHardwareAccEnable(boolean enable) {
        hardwareAccEnable = enable;
    }

    public static boolean isHardwareAccEnable() {
        return hardwareAccEnable;
    }

    /**
     * Gives callback the Intent that opens KRWebViewActivity from activity.
     */
    public static void pickActivity(Activity activity, IntentCallback callback) {
        Intent intent = new Intent(activity, KRWebViewActivity.class);
        if (!hardwareAccEnable) {
            intent.putExtra(EXTRA_HARDWARE_ACC, false);
        }
        callback.onIntent(intent);
    }

    public interface IntentCallback {
        void onIntent(Intent intent);
    }
}
