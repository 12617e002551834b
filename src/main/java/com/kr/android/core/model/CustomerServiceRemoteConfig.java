package com.kr.android.core.model;

/**
 * Customer-service addresses the SDK's server hands out.
 */
public class CustomerServiceRemoteConfig {

    public String kefuServ;
    public String kefuUrl;
}
