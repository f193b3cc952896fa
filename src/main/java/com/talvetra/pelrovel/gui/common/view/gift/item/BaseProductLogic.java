/*
 * Holds the state shared by every product logic: the handler that receives its messages, the
 * current product and a storage key. It also answers the product queries, so subclasses supply
 * only canBuy and the start, resume and stop lifecycle.
 */
package com.talvetra.pelrovel.gui.common.view.gift.item;

import android.os.Handler;

import com.talvetra.pelrovel.api.beans.ProductListItem;

public abstract class BaseProductLogic implements IProductItemLogic {
    protected Handler handler;
    protected ProductListItem.ProductItem productItem;
    protected String key;

    @Override
    public void setHandler(Handler handler) {
        // A null handler is ignored, so the last handler set stays in place.
        if (null != handler) {
            this.handler = handler;
        }
    }

    @Override
    public void setProductItem(ProductListItem.ProductItem item) {
        // A null item likewise leaves the previous product in place rather than clearing it.
        if (item == null) {
            return;
        }
        this.productItem = item;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getProductId() {
        // With no product set, an empty id and a price level of -1 stand for none.
        if (productItem == null) {
            return "";
        } else {
            return productItem.getProduct_id();
        }
    }

    @Override
    public int getPriceLvl() {
        if (null == productItem) {
            return -1;
        } else {
            return productItem.getPricelvl();
        }
    }

    @Override
    public ProductListItem.ProductItem getProductItem() {
        if (null == productItem) {
            return null;
        } else {
            return productItem;
        }
    }


}
