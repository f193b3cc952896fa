/*
 * Process-wide singleton that routes gift menu commands to the most recently added presenter.
 * Presenters add their subscriber and themselves on attach and remove both on detach. Each send
 * first refreshes the cached last pair through lastData, so only the newest observer receives a
 * command. Asynchronous sends call the subscriber's onEventMainThread with a NotifyCmd carrying a
 * type and a payload. synHiddenGiftMenu instead calls the presenter directly and returns its
 * answer.
 */
package com.talvetra.pelrovel.gui.activities.live.giftmenu;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物菜单事件分发
 *
 */
public class LiveGiftMenuEvent {
    private static LiveGiftMenuEvent instance = new LiveGiftMenuEvent();
    private Log4Android log = new Log4Android(getClass().getSimpleName());

    private MainThreadSubscriber mSubscriber;
    private LiveGiftMenuPresenter mPresenter;

    /**
     * These are parallel lists filled and emptied together by addObserver and removeObserver.
     * Their last elements belong to the newest observer.
     */
    private List<MainThreadSubscriber> mSubscribers = new ArrayList();
    private List<LiveGiftMenuPresenter> mPresenters = new ArrayList();

    private LiveGiftMenuEvent() {

    }

    public static LiveGiftMenuEvent getInstance() {
        return instance;
    }

    /**
     * data holds a GiftUserData for SHOW_GIFT_MENU, a ProductItem for UPDATE_PRODUCT_ITEM, and
     * null for both hide types.
     */
    public class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public enum NotifyType {
        SHOW_GIFT_MENU, HIDDEN_GIFT_MENU,HIDDEN_GIFT_MENU_IMMEDIATELY,UPDATE_PRODUCT_ITEM
    }

    public void addObserver(MainThreadSubscriber subscriber, LiveGiftMenuPresenter presenter) {
        mSubscribers.add(subscriber);
        mPresenters.add(presenter);
    }


    /**
     * List.remove drops only the first equal element, so a pair added twice needs two removals.
     */
    public void removeObserver(MainThreadSubscriber subscriber, LiveGiftMenuPresenter presenter) {
        mSubscribers.remove(subscriber);
        mPresenters.remove(presenter);
    }

    /**
     * Caches the last subscriber and presenter. With empty lists, the cached values are cleared.
     */
    private void lastData(){
        mSubscriber = mSubscribers.isEmpty() ? null : mSubscribers.get(mSubscribers.size()-1);
        mPresenter = mPresenters.isEmpty() ? null : mPresenters.get(mPresenters.size()-1);
        log.debug((Object) ("mSubscribers:"+mSubscribers.size()+"<>mPresenters"+mPresenters.size()));
    }

    /**
     * 显示礼物菜单
     *
     * @param giftUserData
     */
    public void showGiftMenu(GiftUserData giftUserData) {
        lastData();
        if (mSubscriber != null) {
            mSubscriber.onEventMainThread(new NotifyCmd(NotifyType.SHOW_GIFT_MENU, giftUserData));
        }
    }

    public void hiddenGiftMenu(){
        lastData();
        if (mSubscriber != null) {
            mSubscriber.onEventMainThread(new NotifyCmd(NotifyType.HIDDEN_GIFT_MENU, null));
        }
    }

    public void hideMenuImmediately(){
        lastData();
        if (mSubscriber != null) {
            mSubscriber.onEventMainThread(new NotifyCmd(NotifyType.HIDDEN_GIFT_MENU_IMMEDIATELY, null));
        }
    }

    /**
     * Refreshes the cached subscriber through lastData() before sending the update.
     */
    public void updateOneProductItem(ProductListItem.ProductItem item){
        lastData();
        if (mSubscriber != null) {
            mSubscriber.onEventMainThread(new NotifyCmd(NotifyType.UPDATE_PRODUCT_ITEM, item));
        }
    }



    /**
     * 隐藏礼物菜单
     */
    public boolean synHiddenGiftMenu() {
        lastData();
        if (mPresenter != null) {
            Object ob = mPresenter.synMainSubscriber(new NotifyCmd(NotifyType.HIDDEN_GIFT_MENU, null));
            // A null result, from a presenter whose view is detached, counts as false just like an
            // explicit false.
            return Boolean.TRUE.equals(ob);
        }
        return false;
    }

}
