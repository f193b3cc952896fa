package com.talvetra.pelrovel.gui.common.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Grid adapter over a flat list of group items and their children: a group item takes a whole
 * row, a child one cell. getItems() is null until setItems runs.
 */
public abstract class BaseRVGroupAdapter extends RecyclerView.Adapter<BaseRVGroupAdapter.BaseGroupVH> {

    protected List<Object> items;

    public BaseRVGroupAdapter(final GridLayoutManager manager) {
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isGroupItem(getItem(position)) ? manager.getSpanCount() : 1;
            }
        });
    }

    protected abstract boolean isGroupItem(Object item);

    protected abstract int getGroupViewType(int position);

    protected abstract boolean isGroupViewType(int viewType);

    protected abstract int getChildViewType(Object item);

    protected abstract BaseGroupVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract BaseGroupVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public List<Object> getItems() {
        return items;
    }

    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateItems(List<Object> items) {
        setItems(items);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        return isGroupItem(item) ? getGroupViewType(position) : getChildViewType(item);
    }

    @Override
    public BaseGroupVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return isGroupViewType(viewType) ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseGroupVH holder, int position) {
        holder.bindData(getItem(position), position);
    }

    public static abstract class BaseGroupVH<T> extends RecyclerView.ViewHolder {

        public BaseGroupVH(View itemView) {
            super(itemView);
        }

        public abstract void bindData(T item, int position);
    }
}
