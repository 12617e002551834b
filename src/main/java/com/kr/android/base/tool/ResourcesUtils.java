package com.kr.android.base.tool;

import android.content.Context;

/**
 * Finds resource ids by name in the app's package, so the SDK code needs no R class of its own.
 */
public class ResourcesUtils {

    private ResourcesUtils() {
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getIdId(Context context, String name) {
        return getId(context, name, "id");
    }

    /** Returns 0 when there is no such resource. */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
