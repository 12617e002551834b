package com.kr.android.core.utils;

import android.widget.Toast;

import com.kr.android.base.tool.global.AppGlobals;
import com.kr.android.base.tool.thread.ThreadManager;

/**
 * Short toasts for the player, shown on the UI thread.
 */
public class ToastTipUtils {

    private ToastTipUtils() {
    }

    public static void showTips(String msg) {
        ThreadManager.getInstance().runOnUiThread(() ->
                Toast.makeText(AppGlobals.getApplication(), msg, Toast.LENGTH_SHORT).show());
    }
}
