package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; asks the web game to go back to the normal link mode.
 */
public class WebGameChangeLinkModeNormal extends BaseEvent {
}
