package com.kr.android.core.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.kr.android.base.tool.global.AppGlobals;
import com.kr.android.base.tool.text.TextUtils;
import com.kr.android.common.route.KRLogger;
import com.kr.android.core.constant.KRTrackConstants;
import com.kr.android.core.dialog.web.OpenKrWebViewUtil;
import com.kr.android.core.listener.IOpenPostWebViewListener;
import com.kr.android.core.listener.IinitializePostWebViewListener;
import com.kr.android.core.route.KRTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Announcements: the red dot (is any of the game's announcement ids unread?), the announcement
 * page, and the ids that page saves as read (kept in SharedPreferences).
 */
public class AnnouncementManager {

    private static final String TAG = "AnnouncementManager";
    private static final String SP_NAME = "kr_announcement";
    private static final String KEY_READ_IDS = "read_ids";
    private static final AnnouncementManager INSTANCE = new AnnouncementManager();
    private IOpenPostWebViewListener openListener;

    private AnnouncementManager() {
    }

    public static AnnouncementManager getInstance() {
        return INSTANCE;
    }

    /**
     * data: {"ids":["a1","a2"]}, the announcements the game has. Tells listener whether any of
     * them is unread.
     */
    public void initializePostWebView(String data, IinitializePostWebViewListener listener) {
        KRTracker.getInstance().track(KRTrackConstants.ANNO_INIT);
        boolean hasUnread = false;
        try {
            JSONArray ids = new JSONObject(data).getJSONArray("ids");
            Set<String> read = readIds();
            for (int i = 0; i < ids.length(); i++) {
                hasUnread |= !read.contains(ids.getString(i));
            }
            KRTracker.getInstance().track(KRTrackConstants.ANNO_INIT_SUCC);
        } catch (Exception e) {
            KRTracker.getInstance().track(KRTrackConstants.ANNO_INIT_FAIL, "-1", e.getMessage());
        }
        if (listener != null) {
            listener.onResult(hasUnread);
        }
    }

    /**
     * data: {"url":"...","orientation":0|1}. Opens the announcement page; listener is told when it
     * closes.
     */
    public void openPostWebView(String data, IOpenPostWebViewListener listener) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            json = new JSONObject();
        }
        String url = json.optString("url");
        if (!TextUtils.isValidUrl(url)) {
            KRTracker.getInstance().track(KRTrackConstants.ANNO_GET_CDN_FAIL, "-1", "url is invalid");
            return;
        }
        openListener = listener;
        OpenKrWebViewUtil.openAnnouncementKrWebView(KRManager.getInstance().getGameActivity(),
                json.optInt("orientation", 0), url);
    }

    /**
     * The page has shown: answers the read ids as a JSON array, so the page can mark them.
     */
    public String webOnPageShowSuccess() {
        KRTracker.getInstance().track(KRTrackConstants.ANNO_GET_CDN_SUCC);
        return new JSONArray(readIds()).toString();
    }

    /**
     * The page has closed: tells the listener of openPostWebView, once.
     */
    public void webDismiss() {
        IOpenPostWebViewListener listener = openListener;
        openListener = null;
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Adds the ids (a JSON array, or {"ids":[...]}) to the read ones.
     */
    public void saveReadIds(String idsJson) {
        try {
            String text = idsJson == null ? "" : idsJson.trim();
            JSONArray ids = text.startsWith("{") ? new JSONObject(text).getJSONArray("ids") : new JSONArray(text);
            Set<String> read = new HashSet<>(readIds());
            for (int i = 0; i < ids.length(); i++) {
                read.add(ids.getString(i));
            }
            SharedPreferences sp = prefs();
            if (sp != null) {
                sp.edit().putStringSet(KEY_READ_IDS, read).apply();
            }
        } catch (JSONException e) {
            KRLogger.getInstance().e(TAG, e);
        }
    }

    private Set<String> readIds() {
        SharedPreferences sp = prefs();
        return sp == null ? new HashSet<>() : sp.getStringSet(KEY_READ_IDS, new HashSet<>());
    }

    private SharedPreferences prefs() {
        Context context = AppGlobals.getApplication();
        if (context == null) {
            context = KRManager.getInstance().getGameActivity();
        }
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
