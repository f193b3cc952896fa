package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; posted when the local music list changed.
 */
public class LocalMusicChangedEvent extends BaseEvent {
}
