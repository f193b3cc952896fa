/*
 * A subscriber base bound to SinaWbEvent, whose subclasses implement onEventMainThread to handle
 * each event.
 */
package com.talvetra.lib_share.share.sinawb;

import com.talvetra.lib_share.bus.BaseEventSubscriber;

public abstract class SinaWbEventSubscriber extends BaseEventSubscriber<SinaWbEvent> {
    public abstract void onEventMainThread(SinaWbEvent event);
}
