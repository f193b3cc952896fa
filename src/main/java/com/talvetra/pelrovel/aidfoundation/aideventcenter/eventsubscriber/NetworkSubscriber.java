package com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber;

import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;

/**
 * Ties the MainThreadSubscriber base to NetworkEvent; it adds no members of its own.
 */
public abstract class NetworkSubscriber extends MainThreadSubscriber<NetworkEvent> {
}
