/*
 * Carries an advertisement type code: one of the STATE constants or any other int passed in.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * 广告类型 改变事件
 */
public class AdvertisementChangedEvent extends BaseEvent {
    public int type;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public AdvertisementChangedEvent(int type) {
        this.type = type;
    }
}
