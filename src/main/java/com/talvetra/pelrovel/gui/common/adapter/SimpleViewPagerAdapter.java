/*
 * Pages a ViewPager over a list of ready-made views, where each page object is the view itself.
 * instantiateItem attaches the view if needed, calls onBindView and records it in mHasNotifySet.
 * notifyDataSetChanged empties that set, so getItemPosition returns POSITION_NONE for every
 * current page and the pager rebuilds them all.
 */
package com.talvetra.pelrovel.gui.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.List;

/**
 * PagerAdapter的基类
 */
public class SimpleViewPagerAdapter extends PagerAdapter {

    protected List<? extends View> mViewLists;
    /**
     * Views instantiated since the last notifyDataSetChanged; getItemPosition uses membership to
     * decide whether a page may stay.
     */
    protected HashSet<Object> mHasNotifySet = new HashSet<>();

    public SimpleViewPagerAdapter() {
    }

    public SimpleViewPagerAdapter(List<? extends View> list) {
        this();
        mViewLists = list;
    }

    public void setViewLists(List<? extends View> list) {
        mViewLists = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // A view not re-instantiated since the last refresh gets POSITION_NONE, so the pager
        // destroys and recreates it. Views already in the set keep the base class result,
        // POSITION_UNCHANGED.
        if (!mHasNotifySet.contains(object)) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The set is cleared before super is called because the base call makes the pager query
        // getItemPosition, and that query must already see the empty set.
        mHasNotifySet.clear();
        super.notifyDataSetChanged();
    }

    public List<? extends View> getViewLists() {
        return mViewLists;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mViewLists == null ? 0 : mViewLists.size();
    }

    public View getPositionView(int position) {
        if (mViewLists != null) {
            return mViewLists.get(position);
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The page object is the view itself, so it is removed directly.
        container.removeView((View) object);
    }

    /**
     * The older View-based overloads cast and forward to the ViewGroup versions, so both paths
     * share one implementation.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        return instantiateItem((ViewGroup) container, position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        destroyItem((ViewGroup) container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        // A View can have only one parent, so a view that is already a child is not added again.
        if (parent.indexOfChild(mViewLists.get(position)) == -1) {
            parent.addView(mViewLists.get(position), 0);
        }
        // onBindView runs on every instantiation, including for a view that was already attached.
        onBindView(mViewLists.get(position), position);
        mHasNotifySet.add(mViewLists.get(position));
        return mViewLists.get(position);
    }

    public void onBindView(View view, int position) {

    }
}
