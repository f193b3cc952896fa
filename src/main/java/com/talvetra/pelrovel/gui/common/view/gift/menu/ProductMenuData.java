package com.talvetra.pelrovel.gui.common.view.gift.menu;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProductPair;

import java.util.ArrayList;
import java.util.List;

/**
 * What the gift menu shows: the receiving user, the products by category, and all the products
 * in one list in category order.
 */
public class ProductMenuData {
    private String selectedId;
    private GiftUserData userData;
    private List<ProductPair<ProductListItem.Classify, List<ProductListItem.ProductItem>>> productPairs;
    private List<ProductListItem.ProductItem> products;

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public GiftUserData getUserData() {
        return userData;
    }

    public void setUserData(GiftUserData userData) {
        this.userData = userData;
    }

    public List<ProductPair<ProductListItem.Classify, List<ProductListItem.ProductItem>>> getProductPairs() {
        return productPairs;
    }

    public void setProductPairs(List<ProductPair<ProductListItem.Classify, List<ProductListItem.ProductItem>>> productPairs) {
        this.productPairs = productPairs;
        products = new ArrayList<>();
        if (productPairs != null) {
            for (ProductPair<ProductListItem.Classify, List<ProductListItem.ProductItem>> pair : productPairs) {
                if (pair.getValue() != null) {
                    products.addAll(pair.getValue());
                }
            }
        }
    }

    public List<ProductListItem.ProductItem> getProducts() {
        return products;
    }
}
