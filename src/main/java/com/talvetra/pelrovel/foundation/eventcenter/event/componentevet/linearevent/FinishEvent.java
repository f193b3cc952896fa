/*
 * Field-free linear event, so receivers can tell it apart only by its type.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.linearevent;

public class FinishEvent extends BaseLinearEvent {

}
