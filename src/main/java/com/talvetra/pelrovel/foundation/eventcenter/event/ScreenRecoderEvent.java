package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; asks the screen recorder to start.
 */
public class ScreenRecoderEvent extends BaseEvent {
}
