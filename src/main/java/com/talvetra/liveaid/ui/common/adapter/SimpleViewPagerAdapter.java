/*
 * Pager adapter whose pages are the views in a supplied list, with each view doubling as its own
 * page key. It records which views were instantiated since the last data change. After
 * notifyDataSetChanged every existing page therefore reports POSITION_NONE and is rebuilt from the
 * current list.
 */
package com.talvetra.liveaid.ui.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.List;

public class SimpleViewPagerAdapter extends PagerAdapter {

    /**
     * Views instantiated since the last notifyDataSetChanged; emptied there and refilled by
     * instantiateItem.
     */
    HashSet<Object> instantiatedItems = new HashSet<>();
    List<? extends View> views;

    public SimpleViewPagerAdapter() {
    }

    public SimpleViewPagerAdapter(List<? extends View> views) {
        this();
        this.views = views;
    }


    public void setViews(List<? extends View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // pages not instantiated since the last data change are recreated
        if (!instantiatedItems.contains(object)) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Cleared before super is called, because the pager asks getItemPosition about its pages
        // during that notification.
        instantiatedItems.clear();
        super.notifyDataSetChanged();
    }

    public List<? extends View> getViews() {
        return views;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager has no position to instantiate.
        return views == null ? 0 : views.size();
    }

    public View getView(int position) {
        if (views != null) {
            // An out-of-range position throws from List.get.
            return views.get(position);
        }else {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, so it is removed directly whether or not it is
        // still in the list.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return instantiateItem((ViewGroup) container, position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        destroyItem((ViewGroup) container, position, object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Adds the view at index 0 only when it is not yet a child of this container, since adding
        // the same child twice throws.
        if (container.indexOfChild(views.get(position)) == -1) {
            container.addView(views.get(position), 0);
        }
        // The hook runs on every instantiation, including when the view was already attached.
        onViewInstantiated(views.get(position), position);
        instantiatedItems.add(views.get(position));
        return views.get(position);
    }

    public void onViewInstantiated(View view, int position) {

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


}
