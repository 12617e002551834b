package com.kr.android.core.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the web customer service page needs to know of the SDK and the account; it reaches the page
 * as query parameters.
 */
public class KRWebViewConfig implements Serializable {

    private final HashMap<String, Object> params = new HashMap<>();

    public KRWebViewConfig(String templateId, String groupId, String gameId, String channelId, String channelName,
                           String pkgId, String puid, String cuid, String accessToken) {
        params.put("templateId", templateId);
        params.put("groupId", groupId);
        params.put("gameId", gameId);
        params.put("channelId", channelId);
        params.put("channelName", channelName);
        params.put("pkgId", pkgId);
        params.put("puid", puid);
        params.put("cuid", cuid);
        params.put("token", accessToken);
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
