/*
 * Routes buy requests from anywhere in the app to the presenter that attached most recently.
 * Presenters add themselves to this singleton on attach and remove themselves on detach. Each buy
 * entry point first refreshes the current target, packs its arguments into a BuyProductBean and
 * hands a typed NotifyCmd to that presenter's synMainSubscriber, which asks its view to confirm
 * and pay. With no presenter registered, the buy calls do nothing.
 */
package com.talvetra.pelrovel.gui.activities.live.buyproduct;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.view.gift.item.ProductView;

import java.util.ArrayList;
import java.util.List;

public class BuyProductEvent {

    Log4Android log = new Log4Android(getClass().getSimpleName());
    /**
     * Created eagerly; the private constructor keeps every caller on this one registry.
     */
    private static BuyProductEvent instance = new BuyProductEvent();

    private BuyProductEvent() {
    }

    public static BuyProductEvent getInstance() {
        return instance;
    }

    /**
     * Overwritten by lastData at the start of every entry call, and read only right after that
     * refresh.
     */
    private MainThreadSubscriber mSubscriber;
    private BuyProductPresenter mPresenter;

    /**
     * Parallel registries in registration order, where the last element is the current target. The
     * subscriber and the presenter are taken from separate lists, each on its own.
     */
    private List<MainThreadSubscriber> mSubscribers = new ArrayList<>();
    private List<BuyProductPresenter> mPresenters = new ArrayList<>();

    public void addObserver(MainThreadSubscriber subscriber, BuyProductPresenter presenter) {
        mSubscribers.add(subscriber);
        mPresenters.add(presenter);
    }

    /**
     * ArrayList.remove(Object) drops the first equal entry and leaves the list unchanged when the
     * entry is absent.
     */
    public void removeObserver(MainThreadSubscriber subscriber, BuyProductPresenter presenter) {
        mSubscribers.remove(subscriber);
        mPresenters.remove(presenter);
    }


    // Picks the most recently registered subscriber and presenter.
    private void lastData() {
        // Example: presenters A then B attach, so B is chosen; after B detaches, the next call
        // picks A. An empty list yields null, which every caller checks.
        mSubscriber = mSubscribers.isEmpty() ? null : mSubscribers.get(mSubscribers.size() - 1);
        mPresenter = mPresenters.isEmpty() ? null : mPresenters.get(mPresenters.size() - 1);
        log.debug((Object) ("mSubscribers:" + mSubscribers.size() + "<>mPresenters" + mPresenters.size()));
    }


    /**
     * Pairs a type with an untyped payload, which receivers cast by type: a BuyProductBean for the
     * buys sent to synMainSubscriber, and a star entity for showGiftMenu.
     */
    public class NotifyCmd {
        public final BuyProductEvent.NotifyType type;
        public final Object data;

        NotifyCmd(BuyProductEvent.NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public enum NotifyType {
        BUY_XXX_PRODUCT,
        BUY_PRODUCT,
        BUY_PRODUCT_CALLBACK,
    }

    /**
     * Unlike the buy methods, this one notifies the subscriber instead of the presenter, with a
     * star entity as payload under BUY_XXX_PRODUCT.
     */
    public void showGiftMenu(RoomProfile.DataEntity.StarsEntity starsEntity) {
        lastData();
        if (mSubscriber != null) {
            mSubscriber.onEventMainThread(new BuyProductEvent.NotifyCmd(BuyProductEvent.NotifyType.BUY_XXX_PRODUCT, starsEntity));
        }
    }

    /**
     * Fills only the fields the api_url_buy path reads; the presenter drops the bean if
     * productItem is null.
     */
    public void buyApiUrlProduct(String path, int selfHashCode, ProductListItem.ProductItem productItem, String starId, String roomId, String showId, String imGroupId, String src, String refer_src) {
        lastData();
        if (mPresenter != null) {
            BuyProductBean buyProductBean = new BuyProductBean();
            buyProductBean.path = path;
            buyProductBean.selfHashCode = selfHashCode;
            buyProductBean.productItem = productItem;
            buyProductBean.starId = starId;
            buyProductBean.roomId = roomId;
            buyProductBean.showId = showId;
            buyProductBean.imGroupId = imGroupId;
            buyProductBean.src = src;
            buyProductBean.refer_src = refer_src;
            mPresenter.synMainSubscriber(new BuyProductEvent.NotifyCmd(BuyProductEvent.NotifyType.BUY_XXX_PRODUCT, buyProductBean));
        }
    }

    /**
     * Carries the ProductView instead of an item; the presenter returns early unless the view has
     * an item and is buyable.
     */
    public void buyProduct(ProductView productView, String starId, String roomId, String showId, String imGroupId, String src, String refer_src) {
        lastData();
        if (mPresenter != null) {
            BuyProductBean buyProductBean = new BuyProductBean();
            buyProductBean.productView = productView;
            buyProductBean.starId = starId;
            buyProductBean.roomId = roomId;
            buyProductBean.showId = showId;
            buyProductBean.imGroupId = imGroupId;
            buyProductBean.src = src;
            buyProductBean.refer_src = refer_src;
            mPresenter.synMainSubscriber(new BuyProductEvent.NotifyCmd(BuyProductEvent.NotifyType.BUY_PRODUCT, buyProductBean));
        }
    }

    /**
     * The caller's callback and location travel in the bean and reach executeBuyRequest unchanged.
     */
    public void buyProductCallBack(ProductListItem.ProductItem productItem, int selfHashCode, int[] location, String starId, String roomId, String showId, String imGroupId, String src, String refer_src, BuyProductPresenter.BuyProductCallback buyProductCallback) {
        lastData();
        if (mPresenter != null) {
            BuyProductBean buyProductBean = new BuyProductBean();
            buyProductBean.productItem = productItem;
            buyProductBean.selfHashCode = selfHashCode;
            buyProductBean.location = location;
            buyProductBean.starId = starId;
            buyProductBean.roomId = roomId;
            buyProductBean.showId = showId;
            buyProductBean.imGroupId = imGroupId;
            buyProductBean.src = src;
            buyProductBean.refer_src = refer_src;
            buyProductBean.callback = buyProductCallback;
            mPresenter.synMainSubscriber(new BuyProductEvent.NotifyCmd(BuyProductEvent.NotifyType.BUY_PRODUCT_CALLBACK, buyProductBean));
        }
    }

    /**
     * Shared payload for all three buy paths. Each path sets only its own fields, and the rest
     * keep Java defaults: null, or 0 for selfHashCode.
     */
    public class BuyProductBean {
        public String path;
        public int selfHashCode;
        public ProductListItem.ProductItem productItem;
        public String starId;
        public String roomId;
        public String showId;
        public String imGroupId;
        public String src;
        public String refer_src;
        public int[] location;
        public ProductView productView;
        public BuyProductPresenter.BuyProductCallback callback;

    }

}
