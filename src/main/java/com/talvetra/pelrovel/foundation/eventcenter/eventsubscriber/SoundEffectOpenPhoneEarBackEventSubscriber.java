package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.SoundEffectOpenPhoneEarBackEvent;

/**
 * Ties the AsyncThreadSubscriber base to SoundEffectOpenPhoneEarBackEvent; it adds no members of its own.
 */
public abstract class SoundEffectOpenPhoneEarBackEventSubscriber extends AsyncThreadSubscriber<SoundEffectOpenPhoneEarBackEvent> {
}
