/*
 * Wraps a Pay.Gift protobuf and lets callers attach the matching product item, which supplies the
 * display name and image. Several getters are aliases: getUserId returns the remote user id,
 * getNick and getNickName return the nick, and getMsg returns the payload.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbGift extends PbBaseMessage<DownProtos.Pay.Gift> {

    /**
     * Null until setProductItem is called.
     */
    private ProductListItem.ProductItem productItem;

    public PbGift(DownProtos.Pay.Gift message) {
        super(message);
    }

    public ProductListItem.ProductItem getProductItem() {
        return productItem;
    }

    public void setProductItem(ProductListItem.ProductItem productItem) {
        this.productItem = productItem;
    }

    /**
     * Returns "" instead of null while no product item is attached; the image getter below reads
     * getProImage.
     */
    public String getProductName() {
        return productItem != null ? productItem.getName() : "";
    }

    public String getProductImage() {
        return productItem != null ? productItem.getProImage() : "";
    }

    public boolean isPalletEnhance() {
        return getMessage().getPalletEffect() == DownProtos.Pay.Gift.PalletEffect.ENHANCE;
    }

    public DownProtos.Pay.Gift getMsg() {
        return getMessage();
    }


    public String getUserId() {
        return getRemoteUserId2();
    }

    /**
     * The sender's nick; getNickName returns the same.
     */
    public String getNick() {
        return getNick2();
    }

    public String getNickName() {
        return getNick2();
    }

    /**
     * Same as isPalletEnhance.
     */
    public boolean hasEnhanceEffect() {
        return isPalletEnhance();
    }
}
