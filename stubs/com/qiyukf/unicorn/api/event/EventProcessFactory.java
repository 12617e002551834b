/** Stand-in for the QiYu customer-service chat: maps an event type (3 chat closed, 5 permission request) to a handler. */
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    UnicornEventBase eventOf(int eventType);
}
