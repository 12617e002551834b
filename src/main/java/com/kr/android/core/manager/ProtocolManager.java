/*
 * Keeps the player's agreement as a timestamp in private SharedPreferences, and the presence of
 * that key alone means agreed. showOnFirstStart opens the dialog only while no timestamp is
 * stored. agree writes the current time and refuse deletes it, and both then pass getResult to the
 * listener KRManager holds, if one is set. getResult reads storage on each call, so it reflects
 * the latest agree or refuse.
 */
package com.kr.android.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.kr.android.base.tool.global.AppGlobals;
import com.kr.android.core.dialog.protocol.ProtocolDialog;
import com.kr.android.core.listener.IProtocolListener;
import com.kr.android.core.route.KRTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The privacy agreement: shown on the first start and from the setting, stored once agreed.
 */
public class ProtocolManager {

    private static final String SP_NAME = "kr_protocol";
    private static final String KEY_AGREE_TIME = "agree_time";
    private static final ProtocolManager INSTANCE = new ProtocolManager();

    private ProtocolManager() {
    }

    public static ProtocolManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each call through the application, so AppGlobals must already hold it before
     * any method here runs.
     */
    private SharedPreferences sp() {
        return AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAgree() {
        // Only the key's presence counts, so any stored value, even 0, reads as agreed.
        return sp().contains(KEY_AGREE_TIME);
    }

    public JSONObject getResult() {
        JSONObject result = new JSONObject();
        try {
            result.put("agree", isAgree());
            if (isAgree()) {
                // Epoch milliseconds, giving for example {"agree":true,"time":<millis>}, while a
                // refusal gives just {"agree":false}.
                result.put("time", sp().getLong(KEY_AGREE_TIME, 0L));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public void showOnFirstStart(Activity activity) {
        if (!isAgree()) {
            show(activity);
        }
    }

    public void show(Activity activity) {
        if (activity == null) {
            return;
        }
        new ProtocolDialog(activity).show();
        KRTracker.getInstance().track("agreement_show");
    }

    public void agree() {
        // apply writes to disk later but updates the in-memory map at once, so the getResult that
        // notifyListener builds already sees the new time.
        sp().edit().putLong(KEY_AGREE_TIME, System.currentTimeMillis()).apply();
        KRTracker.getInstance().track("agreement_agree");
        notifyListener();
    }

    /**
     * Refusing stores nothing; an agreement given before is withdrawn.
     */
    public void refuse() {
        sp().edit().remove(KEY_AGREE_TIME).apply();
        notifyListener();
    }

    private void notifyListener() {
        IProtocolListener listener = KRManager.getInstance().getProtocolListener();
        if (listener != null) {
            listener.onResult(getResult());
        }
    }
}
