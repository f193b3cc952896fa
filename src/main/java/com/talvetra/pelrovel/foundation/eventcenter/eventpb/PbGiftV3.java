/*
 * Wraps a GiftV3 protobuf together with display data that callers attach after construction:
 * product item, count, combo times, tip text, icon URL and jump URL. None of these accessors read
 * the payload; getMessage returns it.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbGiftV3 extends PbBaseMessage<DownProtos.GiftV3> {

    /**
     * Every field here is set by callers and never derived from the GiftV3 payload; the ints
     * default to 0 and the strings and product item to null.
     */
    private ProductListItem.ProductItem productItem;
    private int count;
    private String tipText;
    private int comboTimes;
    private String iconUrl;
    private String jumpUrl;
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public PbGiftV3(DownProtos.GiftV3 message) {
        super(message);
    }

    public ProductListItem.ProductItem getProductItem() {
        return productItem;
    }

    public void setProductItem(ProductListItem.ProductItem productItem) {
        this.productItem = productItem;
    }

    /**
     * Returns "" while no product item is set; unlike PbGift, the image comes from getImage.
     */
    public String getProductName() {
        return productItem != null ? productItem.getName() : "";
    }
    public String getProductImage() {
        return productItem != null ? productItem.getImage() : "";
    }
    public void setCount(int count) {
        this.count = count;
    }

    public void setComboTimes(int comboTimes) {
        this.comboTimes = comboTimes;
    }

    public int getCount() {
        return count;
    }

    public int getComboTimes() {
        return comboTimes;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String text) {
        this.tipText = text;
    }
}
