/*
 * Empty root type for the component events in this package tree.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event.componentevet;

public class BaseEvent {
}
