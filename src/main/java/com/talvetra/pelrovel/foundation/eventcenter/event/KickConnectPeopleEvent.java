package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; asks the anchor to refresh the linked users after a kick.
 */
public class KickConnectPeopleEvent extends BaseEvent {
}
