package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; asks the radio channel list to open.
 */
public class RadioListEvent extends BaseEvent {
}
