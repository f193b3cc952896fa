/*
 * Defines how a product's send behavior plugs into its caller. The caller supplies a Handler, the
 * product and a key, asks canBuy before a send, calls start on each send and resume to restore
 * pending state, and calls stop to drop pending messages.
 */
package com.talvetra.pelrovel.gui.common.view.gift.item;

import android.os.Handler;

import com.talvetra.pelrovel.api.beans.ProductListItem;

public interface IProductItemLogic {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;

    /**
     * 设置Handler接收消息
     *
     * @param handler 消息接收者
     */
    void setHandler(Handler handler);

    /**
     * 设置当前商品
     */
    void setProductItem(ProductListItem.ProductItem item);

    /**
     * 设置当前key
     */
    void setKey(String key);

    String getProductId();

    /**
     * 得到价格等级
     */
    int getPriceLvl();

    /**
     * 获取商品Item
     */
    ProductListItem.ProductItem getProductItem();

    /**
     * 是否可以点击
     */
    boolean canBuy();


    void start();

    void resume();

    void stop();
}
