/*
 * Ties one inflated row view to a cache of its child views. The constructor inflates the layout
 * and stores itself as the view's tag, so get can recover it from a recycled convertView. findView
 * looks each id up once and keeps it in a SparseArray, and the set…2 helpers return the holder so
 * calls can be chained.
 */
package com.talvetra.liveaid.module.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 快速构建ViewHolder
 */
public class ViewHolder {
    private final SparseArray<View> views;
    private View itemView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutRes, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        // With attachToRoot false, parent only supplies layout parameters; the list attaches the
        // row itself.
        this.itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // get reads this tag back later; without it a recycled view would yield no holder.
        itemView.setTag(this);
    }

    /**
     * 找转换界面
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutRes, position);
        }
        // The tag is cast without a check, so a view tagged with another object throws
        // ClassCastException, and a view with no tag gives back null.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder != null) {
            // Only the position changes on reuse; cached child views stay valid because the row
            // view is the same one.
            holder.position = position;
        }
        return holder;
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T findView(int resId) {
        View view = views.get(resId);
        // A missing id is stored as null too, so it is looked up again on the next call.
        if (view == null) {
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        // The cast is unchecked; a wrong target type fails where the caller assigns the result.
        return (T) view;
    }

    public ViewHolder setText2(int resId, String text) {
        TextView tv = (TextView) findView(resId);
        tv.setText(text);
        return ViewHolder.this;
    }

    public ViewHolder setImageResource2(int resId, int drawableId) {
        ImageView iv = (ImageView) findView(resId);
        iv.setImageResource(drawableId);
        return ViewHolder.this;
    }

    public ViewHolder setImageBitmap2(int resId, Bitmap bm) {
        ImageView iv = (ImageView) findView(resId);
        iv.setImageBitmap(bm);
        return ViewHolder.this;
    }

    public int getPosition() {
        return position;
    }
}
