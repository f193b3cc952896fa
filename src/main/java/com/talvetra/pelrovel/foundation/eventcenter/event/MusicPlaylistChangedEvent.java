package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Posted when the music playlist changed; state is 0 while playing.
 */
public class MusicPlaylistChangedEvent extends BaseEvent {
}
