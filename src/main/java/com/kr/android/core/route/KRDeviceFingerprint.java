package com.kr.android.core.route;

import android.content.Context;
import android.content.SharedPreferences;

import com.kr.android.base.tool.global.AppGlobals;

import java.util.UUID;

/**
 * The device ids: a random id kept for good on the first call, and the OAID, which stays empty
 * where the phone has no OAID service.
 */
public class KRDeviceFingerprint {

    private static final String SP_NAME = "kr_device";
    private static final String KEY_DID = "did";
    private static final KRDeviceFingerprint INSTANCE = new KRDeviceFingerprint();
    private String oaId = "";

    private KRDeviceFingerprint() {
    }

    public static KRDeviceFingerprint getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for the OAID and makes the device id. No OAID service is reachable from the SDK, so
     * the OAID is empty.
     */
    public void getOaID() {
        getDeviceID();
        oaId = "";
    }

    public String getOaId() {
        return oaId;
    }

    public synchronized String getDeviceID() {
        SharedPreferences sp = AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String did = sp.getString(KEY_DID, "");
        if (did.isEmpty()) {
            did = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DID, did).apply();
        }
        return did;
    }
}
