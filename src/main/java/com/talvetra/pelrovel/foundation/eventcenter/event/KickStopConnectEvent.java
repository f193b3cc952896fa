package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Posted when a link is stopped by a kick.
 */
public class KickStopConnectEvent extends BaseEvent {
}
