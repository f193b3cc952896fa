/*
 * Wraps a ViewPager inflated from a layout and forwards paging calls to it. Pages come from a
 * CommonViewPagerAdapter created on the first bindData, built from a list of T and a holder
 * factory. Later bindData calls reuse that adapter, so their data and factory arguments are not
 * used; updateData is the way to replace items. clear needs a prior bindData, since it uses the
 * adapter without a null check.
 */
package com.talvetra.pelrovel.gui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.gui.common.CommonViewPagerAdapter;
import com.talvetra.pelrovel.gui.common.ViewPageHolderFactory;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class CommonViewPager<T> extends LinearLayout {
    private Context context;
    private ViewPager viewPager;
    private CommonViewPagerAdapter adapter;

    public CommonViewPager(Context context) {
        super(context);
        init(context);
    }

    public CommonViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommonViewPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(this.context, R.layout.hani_layout_common_viewpager, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    public void bindData(List<T> data, ViewPageHolderFactory factory) {
        // The adapter is created only once. Later calls skip construction and only reattach and
        // refresh it.
        if (adapter == null) {
            adapter = new CommonViewPagerAdapter<>(data, factory);
        }
        // Setting the adapter again on each call makes the pager rebuild its pages.
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void updateData(List<T> data) {
        // Does nothing before bindData or when data is null, so the current items stay.
        if (adapter == null || data == null) {
            return;
        }
        adapter.setItems(data);
    }

    public void clear() {
        adapter.clear();
    }

    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /**
     * Returns 0 until bindData has created the adapter.
     */
    public int getCount(){
        return adapter == null ? 0 : adapter.getCount();
    }
}
