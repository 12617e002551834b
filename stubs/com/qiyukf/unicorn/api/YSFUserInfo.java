/** Stand-in for the QiYu customer-service chat: the user shown to the service staff. */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    /**
     * JSON array of {key, value, label, ...} items.
     */
    public String data;
}
