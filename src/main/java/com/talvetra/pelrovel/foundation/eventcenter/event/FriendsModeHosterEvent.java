package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; posted when the make-friends host panel is asked for.
 */
public class FriendsModeHosterEvent extends BaseEvent {
}
