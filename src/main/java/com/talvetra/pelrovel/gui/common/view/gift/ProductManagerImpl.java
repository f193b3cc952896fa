/*
 * Drives a sliding gift menu inside a host RelativeLayout. It keeps one ProductMenuView per
 * display type in a cache (type 0 slides up from the bottom, type 1 slides in from the right) and
 * attaches the chosen view to the container. One shared ObjectAnimator runs every show and hide,
 * and each step returns early while it runs, so animations never overlap. Between register and
 * unregister, two subscribers turn buy requests into BuyProductEvent calls with statistics, and
 * remove sold-out type-7 items after a purchase. setProductList pushes the current list into every
 * cached menu, and hiding notifies popListener and opens the URL captured by showMenu.
 */
package com.talvetra.pelrovel.gui.common.view.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductItemEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductSuccessEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.GiftMenuShowEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.BuyProductItemSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.BuyProductSuccessSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.buyproduct.BuyProductEvent;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IWindowPopListener;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.gui.common.view.gift.menu.ProductMenuView;
import com.talvetra.pelrovel.gui.common.view.gift.menu.listener.ProductMenuListener;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.statistic.StatManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductManagerImpl extends ProductManager {
    /**
     * Keyed by display type. Soft references let the views be collected under memory pressure;
     * getOrCreateMenu then builds a fresh view.
     */
    protected Map<Integer, SoftReference<ProductMenuView>> menuCache = new HashMap<>();
    private IWindowPopListener popListener;
    private RelativeLayout container;
    /**
     * One animator for all four slide methods. Because each of them, hideMenu and the container
     * click all return early while it runs, a hide cannot interrupt a show or the reverse.
     */
    ObjectAnimator animator;
    /**
     * Taken from GiftUserData.getExtraInfo in showMenu, opened with GotoHelper when the menu is
     * hidden, then cleared.
     */
    private String pendingGotoUrl;

    /**
     * The container is the host layer whose visibility counts as the menu-is-showing state.
     */
    public ProductManagerImpl(Context context, IWindowPopListener popListener, RelativeLayout container) {
        super(context);
        this.popListener = popListener;
        this.container = container;
    }

    protected BuyProductItemSubscriber buyProductSubscriber = new BuyProductItemSubscriber() {
        @Override
        public void onEventMainThread(BuyProductItemEntity event) {
            // The quick-buy flag wins over orientation, so a quick buy in landscape still reports
            // SCREEN_NORMAL_QUICK_KEY; otherwise landscape gives SCREEN_FULL_KEY and portrait
            // keeps SCREEN_NORMAL_KEY.
            String entrance = SCREEN_NORMAL_KEY;
            if (event.isQuickBuy()) {
                entrance = SCREEN_NORMAL_QUICK_KEY;
            } else if (PelrovelKit.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                entrance = SCREEN_FULL_KEY;
            }
            String targetUserId = event.getUserId();
            // The recipient falls back in order: the event's user, then the user of the current
            // menu's GiftUserData, then fallbackUserId.
            if (TextUtils.isEmpty(targetUserId)) {
                if (menuView != null && menuView.getGiftUserData() != null && !TextUtils.isEmpty(menuView.getGiftUserData().getUserId())) {
                    targetUserId = menuView.getGiftUserData().getUserId();
                } else {
                    targetUserId = fallbackUserId;
                }
            }

            // With a product item the purchase goes through the event's view; without one it is
            // made from the bare product id, count and extra through the callback variant.
            if (event.getProductItem() != null) {
                BuyProductEvent.getInstance().buyProduct(event.getView(), targetUserId, roomId, showId, roomId, entrance, sourceTag);
            } else {
                BuyProductEvent.getInstance().buyProductCallBack(event.getProductId(), event.getCount(), event.getExtra(), targetUserId, roomId, showId, roomId, entrance, sourceTag, null);
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("roomid", roomId);
            params.put("showid", showId);
            // Id-only purchases have no product item, so they log an empty productid.
            params.put("productid", event == null || event.getProductItem() == null || TextUtils.isEmpty(event.getProductItem().getProduct_id()) ? "" : event.getProductItem().getProduct_id());
            StatManager.getManager().trackEvent("ml_click_gift", params);

        }
    };

    @Override
    public void setRoomSettings(RoomSettings.DataEntity.SettingsEntity roomSettings) {
        // Any non-null user settings replace billsAction, even with an empty value. Only a visible
        // menu is refreshed now; other menus receive the flag the next time setProductList or
        // getOrCreateMenu passes it.
        if (roomSettings != null && roomSettings.getUser() != null) {
            billsAction = roomSettings.getUser().getBills_action();

            if (container != null && container.getVisibility() == View.VISIBLE && menuView != null) {
                menuView.setBillVisibility(!TextUtils.isEmpty(billsAction));
            }
        }
    }

    @Override
    public void setRoomProfile(RoomProfile.DataEntity data) {
        roomId = data.getRoomid();
        showId = data.getShowid();
    }

    @Override
    public void setBillsAction(String action) {
        // Unlike setRoomSettings, an empty action is stored but the visible menu's bill button is
        // left as it was.
        billsAction = action;
        if (!TextUtils.isEmpty(action)) {
            if (container != null && container.getVisibility() == View.VISIBLE && menuView != null) {
                menuView.setBillVisibility(!TextUtils.isEmpty(billsAction));
            }
        }
    }


    @Override
    public void setRoomAndShowIds(String roomId, String showId) {
        this.roomId = roomId;
        this.showId = showId;
    }

    @Override
    public void setFallbackUserId(String userId) {
        // String.valueOf turns a null id into the text "null", which is not empty, so the buy
        // subscriber would send that text as the recipient.
        fallbackUserId = String.valueOf(userId);
    }

    @Override
    public void setProductList(ProductListItem products) {
        productList = products;
        // A null list is stored, but the menus keep the products they already show.
        if (productList == null) {
            return;
        }
        // Each live cached menu gets the classification that matches its recipient: the lianmai
        // set for lianmai users and the normal set otherwise, along with whether a bills action
        // exists.
        for (SoftReference<ProductMenuView> menuRef : menuCache.values()) {
            if (menuRef.get() != null) {
                if (menuRef.get().getGiftUserData() != null && menuRef.get().getGiftUserData().isLianmai()) {
                    menuRef.get().updateProductPairs(productList.getClassifyLianmaiProducts(), !TextUtils.isEmpty(billsAction));
                } else {
                    menuRef.get().updateProductPairs(products.getClassifyProducts(), !TextUtils.isEmpty(billsAction));
                }
            }
        }
        // The attached menu also receives the raw list, after the per-menu classified update.
        if (menuView != null) {
            menuView.setProductListItemDate(products);
        }
    }

    @Override
    public void setSourceTag(String tag) {
        sourceTag = tag;
    }

    @Override
    public boolean isMenuShowing() {
        // Reflects only the container. During the 200 ms hide animation this still returns true,
        // because the container becomes invisible only when the animation ends.
        return container.getVisibility() == View.VISIBLE;
    }


    @Override
    public void register() {
        buyProductSubscriber.register();
        buyProductSuccessSubscriber.register();
    }

    @Override
    public void unregister() {
        buyProductSubscriber.unregister();
        buyProductSuccessSubscriber.unregister();
    }

    @Override
    public void showMenu(final int type, GiftUserData giftUserData) {
        // A second show while the menu is visible or an animation is running is ignored.
        if (container != null && container.getVisibility() == View.VISIBLE) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            return;
        }
        if (!(context instanceof Activity)) {
            throw (new IllegalArgumentException("context 必须为activity"));
        }

        // giftUserData must be non-null; its extra info becomes the URL opened on hide.
        pendingGotoUrl = giftUserData.getExtraInfo();
        attachMenuView(type);
        //切换连麦和普通坑位
        boolean needRefresh = false;
        // The product list is pushed again when the menu has no previous recipient, when it
        // switches between lianmai and normal, or when the user id changes. For example, moving
        // from a normal seat to a lianmai seat triggers it.
        if (menuView.getGiftUserData() == null || menuView.getGiftUserData().isLianmai() != giftUserData.isLianmai()) {
            needRefresh = true;
        } else if (menuView.getGiftUserData() == null || !giftUserData.getUserId().equals(menuView.getGiftUserData().getUserId())) {
            needRefresh = true;
        }
        // The recipient is set before the refresh, so the setProductList loop already sees the new
        // lianmai flag.
        menuView.setGiftUserData(giftUserData);
        if (needRefresh) {
            setProductList(productList);
        }
        menuView.setDefaultSelectType(giftUserData.getTag());
        showMenuAnimated(type);
    }

    private void showMenuAnimated(final int type) {
        // The container is shown at once to catch outside taps. The menu stays invisible until its
        // animation starts, so it does not flash in place before sliding.
        container.setVisibility(View.VISIBLE);
        menuView.setVisibility(View.INVISIBLE);
        // Posting defers the slide until the view has been laid out, so getHeight and getWidth
        // give real offsets rather than zero.
        menuView.post(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    slideUpMenu();
                } else {
                    slideInFromRight();
                }
            }
        });
        // Fires after the 200 ms slide. The bottom menu's height is reported to popListener only
        // if the menu was not hidden in the meantime.
        menuView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (container == null || container.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (popListener != null && menuType == 0) {
                    popListener.onWindowPop(menuView.getHeight(), 100);
                }
            }
        }, 200);
    }


    private void slideUpMenu() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        // The menu starts one full height below its resting place and moves up to translation 0.
        menuView.setTranslationY(menuView.getHeight());
        animator = ObjectAnimator.ofFloat(menuView, "translationY", menuView.getHeight(), 0);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                menuView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the bottom menu announces its shown state and height, and only once it is
                // fully in place.
                NotifyDispatcher.dispatch(new GiftMenuShowEvent(true, menuView.getHeight()));
            }
        });
        animator.start();
    }

    private void slideInFromRight() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Starts one full width to the right; no show event is dispatched for this type.
        menuView.setTranslationX(menuView.getWidth());
        animator = ObjectAnimator.ofFloat(menuView, "translationX", menuView.getWidth(), 0);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                menuView.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private void hideSlideDown() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        // The hidden event goes out before the slide starts, while the container stays visible
        // until the animation ends.
        NotifyDispatcher.dispatch(new GiftMenuShowEvent(false, menuView.getHeight()));
        animator = ObjectAnimator.ofFloat(menuView, "translationY", 0, menuView.getHeight());
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationStart(animation);
                // INVISIBLE, unlike forceHideMenu, which uses GONE.
                container.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    private void hideSlideRight() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ObjectAnimator.ofFloat(menuView, "translationX", 0, menuView.getWidth());
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationStart(animation);
                container.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    @Override
    public void hideMenu() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Order on hide: popListener gets the dismiss with 150, the slide direction follows
        // menuType, listeners get MenuStateChangeEvent(false), and the pending URL is opened and
        // cleared.
        if (container != null && container.getVisibility() == View.VISIBLE) {
            if (popListener != null) {
                popListener.onWindowDismiss(150);
            }
            if (menuType == 0) {
                hideSlideDown();
            } else {
                hideSlideRight();
            }
            NotifyDispatcher.dispatch(new MenuStateChangeEvent(false));
            GotoHelper.gotoPage(pendingGotoUrl, container.getContext());
            pendingGotoUrl = null;
        }
    }

    @Override
    public void forceHideMenu() {
        // Hides at once with no animation and sends neither GiftMenuShowEvent nor
        // MenuStateChangeEvent; the pending URL is followed and cleared only when a popListener is
        // set.
        if (container == null || container.getVisibility() != View.VISIBLE) {
            return;
        }
        container.setVisibility(View.GONE);
        if (popListener != null) {
            popListener.onWindowDismiss(150);
            GotoHelper.gotoPage(pendingGotoUrl, container.getContext());
            pendingGotoUrl = null;
        }
    }

    BuyProductSuccessSubscriber buyProductSuccessSubscriber = new BuyProductSuccessSubscriber() {
        @Override
        public void onEventMainThread(BuyProductSuccessEntity event) {
            if (event == null) {
                return;
            }
            // a product of type 7 that is out of stock is removed from the list
            if (event.productItem != null && event.result != null && productList != null && productList.getProducts() != null
                    && event.productItem.getProductType() == 7 && event.result.getStock() == 0) {
                // A new list is built, the item is removed by equals, and the result is stored and
                // pushed through setProductList, so every cached menu updates.
                ArrayList<ProductListItem.ProductItem> itemList = new ArrayList<>(productList.getProducts());
                itemList.remove(event.productItem);
                productList.setProducts(itemList);
                setProductList(productList);
            }
        }
    };

    /**
     * The view currently attached to the container; menuType is the type of the last
     * getOrCreateMenu call, which hide and the delayed pop callback use to pick the direction.
     */
    private ProductMenuView menuView;
    private int menuType;

    private void attachMenuView(int type) {
        menuView = getOrCreateMenu(type);
        // Types other than 0 and 1 get no view, so nothing is attached.
        if (menuView == null) {
            return;
        }
        // The container listener is installed on every attach.
        initContainerClick();
        // Taps on the menu itself are consumed here, so they never reach the container listener
        // that hides the menu.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //吞掉点击事件,防止隐藏
            }
        });
        // When the view is already the container's child, its layout and translation are kept as
        // they are.
        if (container.getChildCount() > 0 && container.getChildAt(0) == menuView) {
            return;
        }
        // A view can have only one parent, so it is detached from any earlier one before being
        // added here.
        if (menuView.getParent() != null) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        container.removeAllViews();
        if (type == 0) {
            // Type 0 spans the full width at the bottom and starts shifted down by its measured
            // height; type 1 spans the full height at the right and starts shifted by its measured
            // width. The measured size may still be zero here, so the slide methods set the offset
            // again after layout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(menuView, layoutParams);
            menuView.setTranslationY(menuView.getMeasuredHeight());
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            container.addView(menuView, layoutParams);
            menuView.setTranslationX(menuView.getMeasuredWidth());
        }

        // A newly attached view also receives the raw product list.
        if (productList != null) {
            menuView.setProductListItemDate(productList);
        }
    }

    private void initContainerClick() {
        if (container != null) {
            // A transparent background with a click listener makes every tap outside the menu
            // close it, unless an animation is running.
            ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
            container.setBackgroundDrawable(colorDrawable);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (animator != null && animator.isRunning()) {
                        return;
                    }
                    hideMenu();
                }
            });
        }
    }

    private ProductMenuView getOrCreateMenu(int type) {
        // menuType is updated before the cache lookup, even for a type that yields no view.
        menuType = type;
        SoftReference<ProductMenuView> menuRef = menuCache.get(type);
        if (menuRef != null && menuRef.get() != null) {
            return menuRef.get();
        }
        // New menus get the shared listener and the normal classified products, or an empty list
        // when none are loaded, along with whether a bills action exists. The lianmai set is
        // applied later through showMenu's refresh.
        switch (type) {
            case 1: {
                ProductMenuView onlyCredit = new ProductMenuView(context, type);
                bindMenuListener(onlyCredit, menuListener);
                if (productList != null) {
                    onlyCredit.updateProductPairs(productList.getClassifyProducts(), !TextUtils.isEmpty(billsAction));
                } else {
                    onlyCredit.updateProductPairs(new ArrayList(), !TextUtils.isEmpty(billsAction));
                }
                menuCache.put(type, new SoftReference<>(onlyCredit));
                return onlyCredit;
            }
            case 0:
                ProductMenuView normalMenu = new ProductMenuView(context, type);
                bindMenuListener(normalMenu, menuListener);
                if (productList != null) {
                    normalMenu.updateProductPairs(productList.getClassifyProducts(), !TextUtils.isEmpty(billsAction));
                } else {
                    normalMenu.updateProductPairs(new ArrayList(), !TextUtils.isEmpty(billsAction));
                }
                menuCache.put(type, new SoftReference<>(normalMenu));
                return normalMenu;
        }
        // Any type other than 0 or 1 returns null.
        return null;
    }

    private ProductMenuListener menuListener = new ProductMenuListener() {
        @Override
        public void onRechargeClick() {
            // The feature check comes first, then guests are sent to login; only signed-in users
            // open recharge, and two statistics events follow, the second with type "1".
            if (!FunctionChecker.isFeatureEnabled("Func_Charge")) {
                FunctionChecker.notifyAppNoSupport("Func_Charge");
                return;
            }
            if (SimpleUser.isGuestMode2()) {
                NotifyDispatcher.dispatch(new NeedLoginEvent("honey_vistor_recharge"));
            } else {
                ActivityDispatcher.startRecharge(context);
                HashMap<String, String> map = new HashMap<>();
                map.put("roomid", roomId);
                StatManager.getManager().trackEvent("honey_giftlist_creditbutton", map);

                HashMap<String, String> param = new HashMap<>();
                param.put("type", "1");
                StatManager.getManager().trackEvent("honey_4_1_giftboard_click", param);
            }
        }

        @Override
        public void onBillClick() {
            if (!FunctionChecker.isFeatureEnabled("Func_Bill")) {
                FunctionChecker.notifyAppNoSupport("Func_Bill");
                return;
            }
            if (SimpleUser.isGuestMode2()) {
                NotifyDispatcher.dispatch(new NeedLoginEvent("honey_vistor_bill"));
            } else {
                // For signed-in users an empty bills action does nothing; otherwise the bills page
                // opens, and statistics follow with type "0".
                if (TextUtils.isEmpty(billsAction)) {
                    return;
                }
                GotoHelper.gotoPage(billsAction, context);
                HashMap<String, String> map = new HashMap<>();
                map.put("roomid", roomId);
                StatManager.getManager().trackEvent("honey_giftlist_billbutton", map);

                HashMap<String, String> param = new HashMap<>();
                param.put("type", "0");
                StatManager.getManager().trackEvent("honey_4_1_giftboard_click", param);
            }
        }

        @Override
        public void onCloseClick() {
            hideMenu();
        }
    };


    private void bindMenuListener(ProductMenuView menuView, ProductMenuListener menuListener) {
        // Both cached menus share the single menuListener instance.
        menuView.setMenuClickListener(menuListener);
    }


    @Override
    public void updateProduct(ProductListItem.ProductItem product) {
        // Nothing changes until a product list with items has been set.
        if (productList == null || productList.getProducts() == null) {
            return;
        }
        int count = productList.getProducts().size();
        final String productId = product.getProduct_id();
        // The first item whose id matches, ignoring case, is replaced and the list is pushed to
        // the menus again; when no item matches, nothing changes.
        for (int i = 0; i < count; i++) {
            if (productList.getProducts().get(i).getProduct_id().equalsIgnoreCase(productId)) {
                productList.getProducts().set(i, product);
                setProductList(productList);
                break;
            }
        }
    }


}
