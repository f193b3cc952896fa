package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; posted when the live room is changed from the end-of-live page.
 */
public class ChangeLiveRoomEvent extends BaseEvent {
}
