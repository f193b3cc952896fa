package com.talvetra.pelrovel.aidfoundation.aideventcenter.event;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;

/**
 * Has no payload; the socket to the host was disconnected.
 */
public class SocketDisconnectEvent extends BaseEvent {
}
