/*
 * View contract that ProductMenuPresenter drives: show the recipient and title, the category and
 * product lists, and move to the first or next page.
 */
package com.talvetra.pelrovel.gui.common.view.gift.menu;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProductPair;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface IProductMenuView extends MvpView {
    void showFirstPage();

    void showUserData(GiftUserData userData);

    void showTitle(String userName);

    /**
     * Each pair maps one category to its list of products.
     */
    void showCategories(List<ProductPair<ProductListItem.Classify, List<ProductListItem.ProductItem>>> products);

    void showNextPage();

    void showProductItems(List<? extends IProItemData> productItems);
}
