/*
 * Immutable snapshot of display name, device brand and model, user id and token, fixed in the
 * constructor and exposed only through getters.
 */
package com.kr.android.core.model;

import java.io.Serializable;

/**
 * What an SDK web page may ask of the user and device (getUserInfo, getDeviceInfo).
 */
public class WebNormalData implements Serializable {

    private final String displayName;
    private final String deviceBrand;
    private final String deviceModel;
    private final String userId;
    private final String token;

    public WebNormalData(String displayName, String deviceBrand, String deviceModel, String userId,
                         String accessToken) {
        this.displayName = displayName;
        this.deviceBrand = deviceBrand;
        this.deviceModel = deviceModel;
        this.userId = userId;
        // The constructor's accessToken argument is kept as token and read back through getToken.
        this.token = accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
