package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.ProductBuy;
import com.talvetra.pelrovel.api.beans.ProductListItem;

/**
 * Posted after a product was bought. data, result and buyData are the same purchase result;
 * productItem and product the same item; senderHashCode and viewHashCode the hash of the view
 * that started the purchase.
 */
public class BuyProductSuccessEntity extends BaseEvent {

    public ProductBuy.ProductBuyItem data;
    public ProductBuy.ProductBuyItem result;
    public ProductBuy.ProductBuyItem buyData;
    public ProductListItem.ProductItem productItem;
    public ProductListItem.ProductItem product;
    public int senderHashCode;
    public int viewHashCode;
    public int[] location;
    public String starId;
    public String tag;

    public BuyProductSuccessEntity(ProductBuy.ProductBuyItem data, ProductListItem.ProductItem productItem, int senderHashCode, int[] location) {
        this.data = data;
        this.result = data;
        this.buyData = data;
        this.productItem = productItem;
        this.product = productItem;
        this.senderHashCode = senderHashCode;
        this.viewHashCode = senderHashCode;
        this.location = location;
    }
}
