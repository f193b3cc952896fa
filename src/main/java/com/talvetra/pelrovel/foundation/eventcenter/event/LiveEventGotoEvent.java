/*
 * Event carrying a route string, an optional string parameter and an arbitrary data object. Each
 * constructor fills route, param and data in that order and leaves the rest null, so receivers
 * must handle a null param and null data.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * 直播间跳转
 */
public class LiveEventGotoEvent extends BaseEvent{
    public LiveEventGotoEvent(String route) {
        this.route = route;
    }

    public LiveEventGotoEvent(String route, String param) {
        this.route = route;
        this.param = param;
    }
    public LiveEventGotoEvent(String route, String param, Object data) {
        this.route = route;
        this.param = param;
        this.data = data;
    }
    public String route;
    public String param;
    public Object data;
}
