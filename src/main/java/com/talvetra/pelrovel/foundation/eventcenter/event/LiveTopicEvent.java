package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Posted when a live topic is clicked.
 */
public class LiveTopicEvent extends BaseEvent {
}
