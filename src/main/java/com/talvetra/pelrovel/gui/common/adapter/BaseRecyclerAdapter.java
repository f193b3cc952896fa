package com.talvetra.pelrovel.gui.common.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; subclasses make and bind the view holders.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> datas = new ArrayList<>();

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(List<T> items) {
        if (items != null) {
            this.datas = items;
        }
    }

    public List<T> getItems() {
        return datas;
    }

    /**
     * Null past the end of the list: a page adapter that shows a fixed number of cells binds it
     * as an empty cell.
     */
    public T getItem(int position) {
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void add(T item) {
        datas.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> collection) {
        if (collection != null) {
            datas.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        datas.remove(item);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> collection) {
        datas.clear();
        addAll(collection);
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }
}
