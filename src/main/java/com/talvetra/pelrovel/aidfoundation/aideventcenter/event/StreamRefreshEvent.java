package com.talvetra.pelrovel.aidfoundation.aideventcenter.event;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;

/**
 * Has no payload; asks the screen push to restart.
 */
public class StreamRefreshEvent extends BaseEvent {
}
