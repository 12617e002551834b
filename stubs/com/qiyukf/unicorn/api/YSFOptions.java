/** Stand-in for the QiYu customer-service chat: its options. */
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.event.SDKEvents;

public class YSFOptions {
    public SDKEvents sdkEvents;
    public UICustomization uiCustomization;
    public long templateId;
}
