/** Stand-in for the QiYu customer-service chat: the app's event hooks. */
package com.qiyukf.unicorn.api.event;

public class SDKEvents {
    public EventProcessFactory eventProcessFactory;
}
