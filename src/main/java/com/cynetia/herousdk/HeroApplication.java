package com.cynetia.herousdk;

import android.app.Application;

import com.kr.android.core.api.KrImp;

/**
 * The app's Application: sets up the SDK's router and plugin before any activity starts.
 */
public class HeroApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        KrImp.getInstance().onApplicationCreate(this);
    }
}
