package com.kr.android.core.model.device;

/**
 * The device ids the SDK made at init.
 */
public class DeviceInfo {

    private final String did;
    private final String oaId;

    public DeviceInfo(String did, String oaId) {
        this.did = did;
        this.oaId = oaId;
    }

    public String getDid() {
        return did;
    }

    public String getOaId() {
        return oaId;
    }
}
