package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload unless message is set; asks the interaction panel to refresh.
 */
public class InteractionEvent extends BaseEvent {
}
