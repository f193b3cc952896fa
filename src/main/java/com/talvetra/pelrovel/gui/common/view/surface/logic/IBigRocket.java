package com.talvetra.pelrovel.gui.common.view.surface.logic;

import com.talvetra.pelrovel.api.beans.ProductListItem;

/**
 * A screen that plays the big card animation of a gift.
 */
public interface IBigRocket {
    void showAnimation(String name, ProductListItem.ProductItem item, boolean silent);
}
