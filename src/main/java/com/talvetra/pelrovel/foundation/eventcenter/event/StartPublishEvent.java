package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; posted when the anchor starts publishing.
 */
public class StartPublishEvent extends BaseEvent {
}
