package com.talvetra.pelrovel.gui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ListView adapter over a list of items; subclasses make the views. The list given to the
 * constructor is kept by reference.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected LayoutInflater inflater;
    protected Context context;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Index of item in the list, or -1.
     */
    public int getItemPosition(T item) {
        return items.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            items.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void replaceAll(Collection<? extends T> collection) {
        items.clear();
        addAll(collection);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
