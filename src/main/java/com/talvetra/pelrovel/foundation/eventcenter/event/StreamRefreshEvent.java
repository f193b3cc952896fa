/*
 * Data-free event. An instance signals a stream refresh by its class alone.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class StreamRefreshEvent extends BaseEvent {
    public StreamRefreshEvent() {
    }
}
