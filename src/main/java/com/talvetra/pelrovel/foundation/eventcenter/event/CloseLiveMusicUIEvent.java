package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; asks the music screens to close.
 */
public class CloseLiveMusicUIEvent extends BaseEvent {
}
