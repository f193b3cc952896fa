/*
 * RecyclerView adapter for one page of the product grid. It always shows at least pageSize cells,
 * padding with empty cells. Each real cell binds its product together with the selected product
 * id, so the view can mark the selection.
 */
package com.talvetra.pelrovel.gui.common.view.gift.menu;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.gift.item.ProductView;
import com.talvetra.pelrovel.sdk.R;

public class PageProductItemsAdapter extends BaseRecyclerAdapter<ProductListItem.ProductItem> {

    static final int TYPE_PRODUCT = 0;
    static final int TYPE_EMPTY = 1;
    /**
     * May be null when nothing is selected.
     */
    String selectedProductId;
    int pageSize;

    public PageProductItemsAdapter(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSelectedProductId(String selectedProductId) {
        // The list is refreshed whenever the id differs from the current one, including when
        // the selection is cleared.
        if (!TextUtils.equals(selectedProductId, this.selectedProductId)) {
            notifyDataSetChanged();
        }
        // Binding runs on a later layout pass, so the id assigned here, after the notify, is the
        // one onBindViewHolder sees.
        this.selectedProductId = selectedProductId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PRODUCT) {
            return new ProductItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_product_menu, null));
        } else {
            return new ProductItemEmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_product_menu_empty, null));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Padding cells have nothing to bind.
        if (getItemViewType(position) != TYPE_PRODUCT) {
            return;
        }
        ProductItemViewHolder productItemViewHolder = (ProductItemViewHolder) holder;
        productItemViewHolder.productView.bind(getItem(position), selectedProductId);
    }

    @Override
    public int getItemCount() {
        int count = getItems() != null ? getItems().size() : 0;
        // For example, with pageSize 8, five items give 8 cells (positions 5 to 7 are empty),
        // while ten items give 10 cells.
        return Math.max(pageSize, count);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the end of the list, or every position when there are no items, is a
        // padding cell.
        if (getItems() != null && position < getItems().size()) {
            return TYPE_PRODUCT;
        }
        return TYPE_EMPTY;
    }

    public static class ProductItemViewHolder extends RecyclerView.ViewHolder {

        ProductView productView;

        public ProductItemViewHolder(View itemView) {
            super(itemView);
            productView = (ProductView) itemView.findViewById(R.id.productview);
        }
    }

    public static class ProductItemEmptyViewHolder extends RecyclerView.ViewHolder {

        public ProductItemEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
