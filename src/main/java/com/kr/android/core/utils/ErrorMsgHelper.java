package com.kr.android.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.kr.android.common.route.service.net.exception.base.KrDefaultException;

/**
 * Turns a server or network error into the text shown to the player.
 */
public class ErrorMsgHelper {

    private ErrorMsgHelper() {
    }

    public static String getMsgForShow(Context context, KrDefaultException exception) {
        if (exception == null || TextUtils.isEmpty(exception.getMessage())) {
            return "网络异常，请重试";
        }
        return exception.getMessage();
    }
}
