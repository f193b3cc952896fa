/*
 * Links the live activity's lifecycle callbacks to a ProductManager that draws the gift menu
 * inside the given layout. The constructor creates and registers the manager and attaches a
 * presenter to this controller, so gift menu commands from LiveGiftMenuEvent reach it through the
 * presenter. The onInit and selection callbacks forward the room's product list, settings,
 * profile, source and selected star into the manager. release and onActivityDestroy unregister the
 * manager and detach the presenter. While the menu is showing, a finish request or a configuration
 * change hides the menu instead.
 */
package com.talvetra.pelrovel.gui.activities.live.giftmenu;

import android.content.res.Configuration;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IWindowPopListener;
import com.talvetra.pelrovel.gui.common.view.gift.ProductManager;
import com.talvetra.pelrovel.gui.common.view.gift.ProductManagerImpl;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;

/**
 * 礼物菜单控制器
 */
public class LiveGiftMenuController extends AbsLiveController implements ILiveGiftMenuView {

    Log4Android log = new Log4Android(getClass().getSimpleName());

    ProductManager mProManager;
    LiveGiftMenuPresenter mPresenter;

    public LiveGiftMenuController(ILiveActivity liveActivity, IWindowPopListener windowPopListener, RelativeLayout menumanagerLayout) {
        super(liveActivity);
        setMethodPriority(Method.onCanActivityFinish, 20);
        mProManager = new ProductManagerImpl(getActivty(), windowPopListener, menumanagerLayout);
        mProManager.register();

        mPresenter = new LiveGiftMenuPresenter();
        // Attaching registers the presenter's subscriber with the event singleton. Until
        // detachView runs, this controller can receive show, hide and update commands.
        mPresenter.attachView(this);
    }

    @Override
    public void onInitProductList() {
        super.onInitProductList();
        mProManager.setProductList(getLiveData().getProductListItem());

    }

    @Override
    public void onInitSettings() {
        super.onInitSettings();
        mProManager.setRoomSettings(getLiveData().getSettings().getSettings());
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        mProManager.setRoomProfile(getLiveData().getProfile());
    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        mProManager.setSourceTag(getLiveData().getSrc());
    }

    @Override
    public void onSelectStarChanged() {
        super.onSelectStarChanged();
        mProManager.setFallbackUserId(getLiveData().getSelectedStarId());
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        // A configuration change such as rotation hides an open menu without animation, since the
        // next showGiftMenu picks the menu type from the new orientation.
        hideMenuImmediately();
    }

    @Override
    public void release() {
        if (mProManager != null) {
            mProManager.unregister();
        }

        // Both cleanup paths do the same work, so the presenter stops receiving commands whichever
        // of them runs.
        mPresenter.detachView(false);
    }

    @Override
    public void onActivityDestroy() {
        log.debug((Object) "<>onActivityDestroy");
        if (mProManager != null) {
            mProManager.unregister();
        }

        mPresenter.detachView(false);
        // Cleanup runs before the base class handles destruction.
        super.onActivityDestroy();
    }

    @Override
    public void showGiftMenu(GiftUserData giftUserData) {
        if (mProManager == null || giftUserData == null) {
            return;
        }
        boolean isHorizontal = isLand();
        // The menu type is 1 in landscape and 0 otherwise.
        mProManager.showMenu(isHorizontal ? 1 : 0, giftUserData);
    }

    @Override
    public void updateOneProductItemm(ProductListItem.ProductItem item) {
        mProManager.updateProduct(item);
    }


    @Override
    public boolean hiddenGiftMenu() {
        // Returns true only when a showing menu was hidden. The presenter passes this value back
        // to synHiddenGiftMenu.
        if (isShow()) {
            mProManager.hideMenu();
            return true;
        }
        return false;
    }


    public boolean isShow() {
        if (mProManager != null) {
            return mProManager.isMenuShowing();
        }
        return false;
    }

    @Override
    public void hideMenuImmediately() {
        if (isShow()) {
            mProManager.forceHideMenu();
        }
    }

    @Override
    public boolean onCanActivityFinish() {
        log.debug((Object) "llc-------- onCanActivityFinish:");
        // While the menu is showing, the finish request is refused and the menu is hidden instead.
        // The first request closes the menu, and a later one can finish the activity.
        if (isShow()) {
            log.debug((Object) "llc-------- 不可以");
            mProManager.hideMenu();
            return false;
        } else {
            log.debug((Object) "llc-------- 可以");
            return true;
        }
    }


    @Override
    public void reset() {

    }

}
