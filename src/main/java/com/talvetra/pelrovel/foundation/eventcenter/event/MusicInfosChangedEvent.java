package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; posted when the music infos changed.
 */
public class MusicInfosChangedEvent extends BaseEvent {
}
