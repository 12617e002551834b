/*
 * Singleton that reads Build.BRAND and Build.MODEL on each call. Both are fixed for the device, so
 * results stay the same.
 */
package com.kr.android.core.route;

import android.os.Build;

/**
 * The phone's brand and model.
 */
public class KRSystemInformation {

    private static final KRSystemInformation INSTANCE = new KRSystemInformation();

    private KRSystemInformation() {
    }

    public static KRSystemInformation getInstance() {
        return INSTANCE;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
