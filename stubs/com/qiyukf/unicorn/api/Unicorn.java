/** Stand-in for the QiYu customer-service chat: keeps what it is given; tests drive the chat's events. */
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;

import java.util.ArrayList;
import java.util.List;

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
    private static final List<UnreadCountChangeListener> sUnreadListeners = new ArrayList<>();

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

    /**
     * Only records the source and marks the chat open; unlike the QiYu SDK, no chat screen is
     * started.
     */
    public static void openServiceActivity(Context ctx, String title, ConsultSource source) {
        sSource = source;
        sServiceOpen = true;
    }

    /**
     * Answers onSuccess at once on the calling thread without sending anything, while the QiYu SDK
     * reports through the callback only after its server replies.
     */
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
     * add true registers the listener, false removes that same listener.
     */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add && !sUnreadListeners.contains(listener)) {
            sUnreadListeners.add(listener);
        } else if (!add) {
            sUnreadListeners.remove(listener);
        }
    }

    // ---- control members (tests and the start runner) ----

    /** As if the chat reported a new unread count. */
    public static void deliverUnreadCount(int count) {
        for (UnreadCountChangeListener listener : new ArrayList<>(sUnreadListeners)) {
            listener.onUnreadCountChange(count);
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
