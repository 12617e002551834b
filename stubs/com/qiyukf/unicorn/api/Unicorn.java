/** Stand-in for the QiYu customer-service chat: keeps what it is given; tests drive the chat's events. */
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;

public class Unicorn {

    public static Context context;
    public static String appKey;
    public static YSFOptions options;
    public static UnicornImageLoader imageLoader;
    public static String language;
    private static boolean sConfigured;
    private static boolean sInit;
    private static boolean sServiceOpen;
    private static ConsultSource sSource;
    private static YSFUserInfo sUserInfo;
    private static UnreadCountChangeListener sUnreadListener;

    public static void config(Context ctx, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        context = ctx;
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
        sConfigured = true;
    }

    /**
     * Works only after config.
     */
    public static void initSdk() {
        sInit = sConfigured;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static void openServiceActivity(Context ctx, String title, ConsultSource source) {
        sSource = source;
        sServiceOpen = true;
    }

    public static void setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        sUserInfo = info;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void logout() {
        sUserInfo = null;
    }

    public static void setLocalLanguage(String lang, String country) {
        language = lang + "_" + country;
    }

    public static void updateOptions(YSFOptions ysfOptions) {
        options = ysfOptions;
    }

    /**
     * add true keeps the listener, false removes it.
     */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            sUnreadListener = listener;
        } else if (listener == null || listener == sUnreadListener) {
            sUnreadListener = null;
        }
    }

    // ---- control members (tests and the start runner) ----

    /** As if the chat reported a new unread count. */
    public static void deliverUnreadCount(int count) {
        if (sUnreadListener != null) {
            sUnreadListener.onUnreadCountChange(count);
        }
    }

    /** As if the person closed the chat: fires event type 3. */
    public static void closeServiceActivity() {
        sServiceOpen = false;
        if (options != null && options.sdkEvents != null && options.sdkEvents.eventProcessFactory != null) {
            options.sdkEvents.eventProcessFactory.eventOf(3);
        }
    }

    public static boolean isServiceOpen() {
        return sServiceOpen;
    }

    public static YSFUserInfo userInfo() {
        return sUserInfo;
    }

    public static ConsultSource lastSource() {
        return sSource;
    }
}
