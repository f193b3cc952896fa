/*
 * Abstract subscriber for TZGameImCreatEven; subclasses implement onEventMainThread, which
 * greenrobot EventBus delivers on the main thread after register.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.TZGameImCreatEven;

public abstract class TZGameCreatEventSubscriber extends BaseEventSubscriber<TZGameImCreatEven> {

    public abstract void onEventMainThread(TZGameImCreatEven tzGameImCreatEven);
}
