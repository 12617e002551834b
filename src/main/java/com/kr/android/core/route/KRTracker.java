/*
 * Stateless singleton: every overload ends in the two-argument track, which writes one info line
 * to logcat under the KRTracker tag.
 */
package com.kr.android.core.route;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the SDK's tracking events in the log, one line each: "track <event> <content>".
 */
public class KRTracker {

    private static final String TAG = "KRTracker";
    private static final KRTracker INSTANCE = new KRTracker();

    private KRTracker() {
    }

    public static KRTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event) {
        track(event, new JSONObject());
    }

    public void track(String event, JSONObject content) {
        // A null content prints "{}", so track("agreement_show") logs "track agreement_show {}".
        Log.i(TAG, "track " + event + " " + (content == null ? "{}" : content.toString()));
    }

    public void track(String event, String code, String msg) {
        JSONObject content = new JSONObject();
        try {
            content.put("code", code);
            content.put("msg", msg);
        } catch (JSONException e) {
            // A put failure is logged here, and the event is still tracked with the fields already
            // put.
            Log.e(TAG, "track " + event, e);
        }
        track(event, content);
    }
}
