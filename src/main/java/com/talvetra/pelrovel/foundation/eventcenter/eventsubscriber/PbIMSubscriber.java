package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

/**
 * Main-thread subscriber for the protobuf room messages (the eventpb classes).
 */
public abstract class PbIMSubscriber<T> extends MainThreadSubscriber<T> {
}
