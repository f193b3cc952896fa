package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; asks the live view to show the contribution page.
 */
public class ContributeGotoEvent extends BaseEvent {
}
