/*
 * Field-free event under the componentevet BaseEvent, recognised only by its type.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.nomalevent;

import com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.BaseEvent;

public class OnCreateEvent extends BaseEvent {

}
