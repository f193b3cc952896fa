/*
 * Operations the gift menu presenter calls on its view: show the menu for a user, refresh one
 * product, hide the menu with animation, or hide it immediately.
 */
package com.talvetra.pelrovel.gui.activities.live.giftmenu;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.mvp.MvpView;

/**
 * 直播间礼物菜单视图接口
 *
 */
public interface ILiveGiftMenuView extends MvpView {

    public void showGiftMenu(GiftUserData giftUserData);

    void updateOneProductItemm(ProductListItem.ProductItem item);


    boolean hiddenGiftMenu();

    /**
     * 如果显示就直接隐藏礼物菜单
     */
    void hideMenuImmediately();



}
