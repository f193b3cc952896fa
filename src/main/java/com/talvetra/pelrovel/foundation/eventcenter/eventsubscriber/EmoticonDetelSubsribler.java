package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ChooseEmotionEvent;

/**
 * Ties the MainThreadSubscriber base to ChooseEmotionEvent; it adds no members of its own.
 */
public abstract class EmoticonDetelSubsribler extends MainThreadSubscriber<ChooseEmotionEvent> {
}
