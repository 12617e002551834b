package com.kr.android.core.feature.customerservice;

import android.app.Application;

import com.qiyukf.unicorn.api.event.UnicornEventBase;

/**
 * The chat's permission request event: permissions are asked for in the app's name.
 */
public class QiYuRequestPermissionEvent extends UnicornEventBase {

    private final Application application;

    public QiYuRequestPermissionEvent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
