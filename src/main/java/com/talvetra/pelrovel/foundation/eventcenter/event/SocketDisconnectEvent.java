/*
 * Carries no data, so posting an instance signals the disconnect by its class alone.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Class: 断开连接
 */

public class SocketDisconnectEvent extends BaseEvent{
    public SocketDisconnectEvent() {
    }
}
