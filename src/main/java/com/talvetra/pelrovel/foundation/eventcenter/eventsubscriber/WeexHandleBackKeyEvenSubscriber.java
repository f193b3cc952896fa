/*
 * Subscriber for WeexHandleBackKeyEven whose main-thread handler has an empty body, so a delivered
 * event triggers nothing here.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.WeexHandleBackKeyEven;

public class WeexHandleBackKeyEvenSubscriber extends MainThreadSubscriber<WeexHandleBackKeyEven> {


    @Override
    public void onEventMainThread(WeexHandleBackKeyEven weexHandleBackKeyEven) {

    }
}
