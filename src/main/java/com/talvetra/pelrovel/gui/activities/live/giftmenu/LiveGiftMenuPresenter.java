/*
 * Links LiveGiftMenuEvent to an ILiveGiftMenuView. attachView registers the subscriber and adds
 * it, with this presenter, to the event singleton; detachView undoes both, so commands reach a
 * presenter only between those calls. Asynchronous commands arrive in mSubscriber, which switches
 * on the type and casts the payload for the matching view method. synMainSubscriber handles only
 * HIDDEN_GIFT_MENU and returns the view's boolean.
 */
package com.talvetra.pelrovel.gui.activities.live.giftmenu;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

/**
 * 礼物菜单业务类
 *
 */
public class LiveGiftMenuPresenter extends MvpBasePresenter<ILiveGiftMenuView> {

    MainThreadSubscriber<LiveGiftMenuEvent.NotifyCmd> mSubscriber = new MainThreadSubscriber<LiveGiftMenuEvent.NotifyCmd>() {
        @Override
        public void onEventMainThread(LiveGiftMenuEvent.NotifyCmd notifyCmd) {
            // A command that arrives while no view is attached is dropped.
            if (getView() == null) {
                return;
            }

            switch (notifyCmd.type) {
                case SHOW_GIFT_MENU:
                    getView().showGiftMenu((GiftUserData) notifyCmd.data);
                    break;

                case HIDDEN_GIFT_MENU:
                    getView().hiddenGiftMenu();
                    break;

                case HIDDEN_GIFT_MENU_IMMEDIATELY:
                    getView().hideMenuImmediately();
                    break;

                case UPDATE_PRODUCT_ITEM:
                    getView().updateOneProductItemm((ProductListItem.ProductItem) notifyCmd.data);
                    break;

                default:
                    break;
            }
        }
    };


    public Object synMainSubscriber(LiveGiftMenuEvent.NotifyCmd notifyCmd) {
        if (getView() == null) {
            // Returns null when there is no view or for any type other than HIDDEN_GIFT_MENU. The
            // caller then reports false.
            return null;
        }
        Object ob = null;
        switch (notifyCmd.type) {
            case HIDDEN_GIFT_MENU:
                ob = getView().hiddenGiftMenu();
                break;

            default:
                break;
        }
        return ob;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void attachView(ILiveGiftMenuView view) {
        // The view is attached before the subscriber is published, so the first command delivered
        // already finds a view.
        super.attachView(view);
        mSubscriber.register();
        LiveGiftMenuEvent.getInstance().addObserver(mSubscriber, this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mSubscriber.unregister();
        LiveGiftMenuEvent.getInstance().removeObserver(mSubscriber, this);
    }


}
