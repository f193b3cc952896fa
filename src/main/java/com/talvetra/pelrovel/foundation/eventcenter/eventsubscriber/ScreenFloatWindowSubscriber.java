/*
 * Narrows BackgroundThreadSubscriber to ScreenFloatWindowEvent, so subclasses implement
 * onEventBackgroundThread for that event.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ScreenFloatWindowEvent;

public abstract class ScreenFloatWindowSubscriber extends BackgroundThreadSubscriber<ScreenFloatWindowEvent>{
}
