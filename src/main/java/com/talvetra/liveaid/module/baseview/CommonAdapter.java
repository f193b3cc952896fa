/*
 * Adapts a list of items of type T to list rows. Each getView call gets a ViewHolder for the row,
 * either inflating layoutRes or reusing the holder of a recycled view, then passes it with the
 * item at that position to the subclass's convert to fill in.
 */
package com.talvetra.liveaid.module.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 快速构建ViewHolder, 适配listview
 *
 * @param <T> 每个listview项的数据类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * The list is held by reference, so getCount and getItem read its current contents; a null
     * list makes getCount throw NullPointerException.
     */
    protected List<T> data;
    protected final int layoutRes;

    public CommonAdapter(Context context, List<T> data, int layoutRes) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.data = data;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = obtainHolder(position, convertView, parent);
        //调用具体实现类去处理
        convert(holder, getItem(position));
        return holder.getItemView();
    }

    private ViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.get(context, convertView, parent, layoutRes, position);
    }

    public abstract void convert(ViewHolder holder, T item);

}
