package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; asks the link (connect) panel to open.
 */
public class StartLinkPanelEvent extends BaseEvent {
}
