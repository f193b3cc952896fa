/*
 * Abstract, empty base that groups linear events such as FinishEvent under BaseEvent.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.linearevent;

import com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.BaseEvent;

public abstract class BaseLinearEvent extends BaseEvent {

}
