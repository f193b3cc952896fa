/*
 * Event with no payload; receivers act on its type alone.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class RestartPlayEvent extends BaseEvent {
}
