package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; posted when the live stops.
 */
public class LivingStopEvent extends BaseEvent {
}
