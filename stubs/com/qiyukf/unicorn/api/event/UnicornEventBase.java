/** Stand-in for the QiYu customer-service chat: the base of the app's event handlers. */
package com.qiyukf.unicorn.api.event;

public class UnicornEventBase {

    public UnicornEventBase() {
    }
}
