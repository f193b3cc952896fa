/*
 * Feeds a flow tag layout with a growing list of items, drawing each one as a tag row. Only String
 * items get their text shown. addItems and replaceItems change the list the adapter keeps itself,
 * and each notifies observers. Through OnInitSelectedPosition it marks every even position as
 * initially selected.
 */
package com.talvetra.liveaid.module.screenrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.view.flowtag.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class AppTagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
    private final Context context;
    private final List<T> items;

    public AppTagAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Items other than String
        // keep the layout's default text.
        View view = LayoutInflater.from(context).inflate(R.layout.item_screenrecord_app_tag, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);

        T item = items.get(position);
        if (item instanceof String) {
            textView.setText((String) item);
        }

        return view;
    }

    /**
     * Copies the caller's items into the adapter's own list rather than keeping the caller's list,
     * then notifies so the layout redraws.
     */
    public void addItems(List<T> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void replaceItems(List<T> items) {
        this.items.clear();
        addItems(items);
    }

    @Override
    public boolean isPositionSelected(int position) {
        // True for positions 0, 2, 4 and so on, whatever the items are.
        return position % 2 == 0;
    }
}
