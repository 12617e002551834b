package com.kr.android.base.tool.global;

import android.app.Application;

/**
 * Holds the Application for code that has no Context at hand. Set once by KRouter.init.
 */
public class AppGlobals {

    private static volatile Application sApplication;

    private AppGlobals() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    /** The Application given to init, or null before that. */
    public static Application getApplication() {
        return sApplication;
    }
}
