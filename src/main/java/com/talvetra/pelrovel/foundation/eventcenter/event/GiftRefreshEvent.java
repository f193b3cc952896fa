package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; asks the gift surface screens to refresh.
 */
public class GiftRefreshEvent extends BaseEvent {
}
