/*
 * Carries a product selection in one of two forms: a ProductView with text and a selected flag, or
 * a selected flag with text, count, positions and a ProductListItem item. Several accessors read
 * the same fields under other names, so writing one field changes what its aliases return.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.gui.common.view.gift.item.ProductView;

public class BuyProductItemEntity extends BaseEvent {
    /**
     * Set only by the view form or setView; getProductItem reads the product from it.
     */
    private ProductView view;
    private boolean selected;
    private String text;
    private int count;
    /**
     * Stored as passed, so later changes to the caller's array show through getPositions and
     * getExtra.
     */
    private int[] positions;
    private ProductListItem.ProductItem item;

    /**
     * Leaves every field at its default: null references, false and 0.
     */
    public BuyProductItemEntity(){}

    public BuyProductItemEntity(ProductView view, String text, boolean selected) {
        this.view = view;
        this.text = text;
        this.selected = selected;
    }

    public BuyProductItemEntity(boolean selected, String text, int count, int[] positions, ProductListItem.ProductItem item) {
        this.selected = selected;
        this.text = text;
        this.count = count;
        this.positions = positions;
        this.item = item;
    }

    public ProductView getView() {
        return view;
    }

    public void setView(ProductView view) {
        this.view = view;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Alias of getText; it and setCaption read and write the same text field.
     */
    public String getCaption() {
        return text;
    }

    public void setCaption(String caption) {
        this.text = caption;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int[] getPositions() {
        return positions;
    }

    public void setPositions(int[] positions) {
        this.positions = positions;
    }

    public ProductListItem.ProductItem getItem() {
        return item;
    }

    public void setItem(ProductListItem.ProductItem item) {
        this.item = item;
    }

    /**
     * Quick buy: the item-and-positions form passes true, the view form false.
     */
    public boolean isQuickBuy() {
        // Reads the same flag that isSelected returns.
        return selected;
    }

    /**
     * The star the product goes to: the text of either form.
     */
    public String getUserId() {
        // Returns text, so getText, getCaption and this always agree.
        return text;
    }

    /**
     * The view's product, bought directly; null for the item-and-positions form.
     */
    public ProductListItem.ProductItem getProductItem() {
        // With no view it returns null instead of failing, as for the five-argument constructor.
        return view != null ? view.getProItem() : null;
    }

    /**
     * The product of the item-and-positions form, bought with the view hash (count) and the
     * positions (extra).
     */
    public ProductListItem.ProductItem getProductId() {
        return item;
    }

    public int[] getExtra() {
        return positions;
    }
}
