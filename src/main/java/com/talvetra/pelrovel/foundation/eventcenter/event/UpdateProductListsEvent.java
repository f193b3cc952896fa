package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; asks the product (gift) lists to reload.
 */
public class UpdateProductListsEvent extends BaseEvent {
}
