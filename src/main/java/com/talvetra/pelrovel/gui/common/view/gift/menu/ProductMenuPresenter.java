/*
 * Presenter for the gift product menu, keeping its state in a ProductMenuData: the category and
 * product pairs, the recipient, and the selected id. showProducts stores the pairs, then tells the
 * view to draw the categories and move to the first or next page. The paging helpers slice the
 * flat product list into PAGE_SIZE chunks. bindView attaches the view and registers a subscriber
 * that redraws the categories on each ProductEvent, and detachView unregisters it. openRankList
 * and openUserCard dispatch events built from the selected recipient.
 */
package com.talvetra.pelrovel.gui.common.view.gift.menu;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProductPair;
import com.talvetra.pelrovel.foundation.eventcenter.event.ProductEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ProductSubscriber;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public class ProductMenuPresenter extends MvpBasePresenter {

    /**
     * Single store for this presenter's state; the getters below read from it.
     */
    private ProductMenuData menuData = new ProductMenuData();


    /**
     * Ignores the event's contents and re-sends the pairs already stored in menuData.
     */
    ProductSubscriber productSubscriber = new ProductSubscriber() {

        @Override
        public void onEventMainThread(ProductEvent event) {
            ((IProductMenuView) getView()).showCategories(menuData.getProductPairs());
        }
    };

    @Override
    public void attachView(MvpView view) {
        // Routed through bindView so that attaching the view also registers the product
        // subscriber.
        bindView((IProductMenuView) view);
    }

    public String getSelectedId() {
        return menuData.getSelectedId();
    }

    public GiftUserData getUserData() {
        return menuData.getUserData();
    }

    public void setUserData(GiftUserData userData) {
        menuData.setUserData(userData);
        // The selected id always follows the recipient's user id.
        menuData.setSelectedId(userData.getUserId());

        ((IProductMenuView) getView()).showUserData(userData);
    }

    public void showProducts(List<ProductPair<ProductListItem.Classify, List<ProductListItem.ProductItem>>> productList, boolean first) {
        // Without a view, the list is not stored either.
        if (getView() == null) {
            return;
        }
        if (productList == null) {
            // A null list becomes empty so that the view and getClassifyTitle always receive a
            // list.
            productList = new ArrayList<>();
        }
        menuData.setProductPairs(productList);
        ((IProductMenuView) getView()).showCategories(productList);
        if (first) {
            ((IProductMenuView) getView()).showFirstPage();
        } else {
            ((IProductMenuView) getView()).showNextPage();
        }
    }

    public List<ProductPair<ProductListItem.Classify, List<ProductListItem.ProductItem>>> getProductPairs() {
        return menuData.getProductPairs();
    }

    /**
     * The id is an index into the flat product list; an index at or past the end returns null.
     */
    public ProductListItem.ProductItem getProductAt(int id) {
        if (menuData.getProducts() == null) {
            return null;
        }
        if (menuData.getProducts().size() <= id) {
            return null;
        }
        return menuData.getProducts().get(id);
    }

    /**
     * classify_id is used as a position in the pair list, not as a category id.
     */
    public List<ProductListItem.ProductItem> getProductsOfClassify(int classify_id) {
        if (menuData.getProductPairs() != null && menuData.getProductPairs().size() > classify_id) {
            return menuData.getProductPairs().get(classify_id).getValue();
        }
        return null;
    }

    // pages hold 8 products each
    public List<ProductListItem.ProductItem> getProductPage(int page) {
        // Page p covers indexes p*PAGE_SIZE up to min(size, (p+1)*PAGE_SIZE) minus 1. For example,
        // with PAGE_SIZE 8 and 20 products, page 2 gives indexes 16 to 19 and page 3 gives an
        // empty list. The subList result is a view backed by the stored list.
        if (menuData.getProducts() != null && menuData.getProducts().size() > page * ProductMenuView.PAGE_SIZE) {
            return menuData.getProducts().subList(page * ProductMenuView.PAGE_SIZE, Math.min(menuData.getProducts().size(), (page + 1) * ProductMenuView.PAGE_SIZE));
        }
        return new ArrayList<>();
    }

    public int getProductCount() {
        if (menuData.getProducts() == null) {
            return 0;
        }
        return menuData.getProducts().size();
    }

    public void openRankList() {
        RankListPopEvent event = new RankListPopEvent();
        // Only the selected recipient id is filled in; the other fields are empty strings or zero.
        event.setData("", menuData.getSelectedId(), "", 0, 0);
        NotifyDispatcher.dispatch(event);
    }

    public void openUserCard() {
        UserCardDialog.UserCardInfo mUserCardInfo = new UserCardDialog.UserCardInfo();

        // setUserData must run first, since the recipient is read here without a null check.
        mUserCardInfo.setUserId(menuData.getUserData().getUserId());
        mUserCardInfo.setUserName(menuData.getUserData().getUserName());
        mUserCardInfo.setAvatar(menuData.getUserData().getAvatar());
        mUserCardInfo.setFromGiftMenu(true);

        ShowUserCardEvent userCardEvent = new ShowUserCardEvent(mUserCardInfo);
        NotifyDispatcher.dispatch(userCardEvent);
    }


    public void bindView(IProductMenuView view) {
        super.attachView(view);
        // The subscriber is registered only after the view is attached, so its callback has a view
        // to draw on.
        productSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (productSubscriber != null) {
            productSubscriber.unregister();
        }

    }

    public String getClassifyTitle(String classifyId) {
        String title = "";
        // If several pairs match, the last one's title wins; with no match the result is "".
        // classifyId must not be null.
        for (ProductPair<ProductListItem.Classify, List<ProductListItem.ProductItem>> pair : menuData.getProductPairs()) {
            if (classifyId.equals(pair.getKey().getClassify())) {
                title = pair.getKey().getTitle();
            }
        }
        return title;
    }
}
