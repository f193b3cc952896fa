/*
 * Carries a gift id and name in public fields set by the constructor.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class InteractGiftEvent extends BaseEvent {
    public InteractGiftEvent(String id,String name) {
        this.giftId = id;
        this.giftName = name;
    }

    public String giftId;
    public String giftName;
}
