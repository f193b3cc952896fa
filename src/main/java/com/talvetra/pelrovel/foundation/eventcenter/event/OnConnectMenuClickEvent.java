package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Posted when the connect menu is clicked.
 */
public class OnConnectMenuClickEvent extends BaseEvent {
}
