package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; posted when a weex page handles the back key.
 */
public class WeexHandleBackKeyEven extends BaseEvent {
}
