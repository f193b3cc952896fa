package com.talvetra.liveaid.foundation.observer;

import rx.functions.Action1;

/**
 * An Action1 usable as a subscribe callback; call ignores whatever it receives.
 */
public class WifiDialog implements Action1 {
    @Override
    public void call(Object o) {

    }
}
