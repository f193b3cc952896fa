/*
 * Abstract base for the gift menu controller of a live room. It holds the room and show ids,
 * fallback recipient, product lists, bills action and source tag, which subclasses fill through
 * the setters. It also declares the show, hide and event-registration calls. The three keys name
 * the screen entrance that is reported with each purchase.
 */
package com.talvetra.pelrovel.gui.common.view.gift;

import android.content.Context;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;

public abstract class ProductManager {
    /**
     * The normal, full-screen and quick keys are chosen per purchase by ProductManagerImpl from
     * the quick-buy flag and the screen orientation.
     */
    public final static String SCREEN_NORMAL_KEY = "live_room_normal_screen";
    public final static String SCREEN_FULL_KEY = "live_room_full_screen";
    public final static String SCREEN_NORMAL_QUICK_KEY = "live_room_normal_screen_quick";
    /**
     * The string fields start empty rather than null, so they can be sent to statistics before any
     * setter runs.
     */
    protected String roomId = "";
    protected String showId = "";
    protected String fallbackUserId = "";
    protected ProductListItem productList, spareProductList;
    protected Context context;
    protected String billsAction = "";
    protected String sourceTag = "";


    /**
     * The context is kept as given; ProductManagerImpl.showMenu throws unless it is an Activity.
     */
    public ProductManager(Context context) {
        this.context = context;
    }

    public abstract void setRoomProfile(RoomProfile.DataEntity roomProfile);

    public abstract void setRoomSettings(RoomSettings.DataEntity.SettingsEntity roomSettings);

    public abstract void setProductList(ProductListItem products);

    public abstract void setRoomAndShowIds(String roomId, String showId);

    public abstract void setFallbackUserId(String userId);

    public abstract void updateProduct(ProductListItem.ProductItem product);

    public abstract void setBillsAction(String action);

    public abstract void setSourceTag(String tag);

    public abstract boolean isMenuShowing();

    /**
     * Subscriptions started here stay active until unregister is called.
     */
    public abstract void register();

    public abstract void unregister();

    public abstract void showMenu(int displayType, GiftUserData giftUserData);

    public abstract void hideMenu();

    public abstract void forceHideMenu();

}
