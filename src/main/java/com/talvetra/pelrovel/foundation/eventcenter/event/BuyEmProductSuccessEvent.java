package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.BuyEmProduct;

public class BuyEmProductSuccessEvent extends BaseEvent {

    public BuyEmProduct product;

    /**
     * product is stored as given, null included; receivers read the public field.
     */
    public BuyEmProductSuccessEvent(BuyEmProduct product) {
        this.product = product;
    }
}
