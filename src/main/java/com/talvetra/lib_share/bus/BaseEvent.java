/*
 * Base class for bus events, carrying only a public, mutable eventType string.
 */
package com.talvetra.lib_share.bus;

public class BaseEvent {
    public String eventType;
}
