package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ScreenRecoderPermissionEvent;

/**
 * Ties the MainThreadSubscriber base to ScreenRecoderPermissionEvent; it adds no members of its own.
 */
public abstract class ScreenRecoderPermissionSubscriber extends MainThreadSubscriber<ScreenRecoderPermissionEvent> {
}
