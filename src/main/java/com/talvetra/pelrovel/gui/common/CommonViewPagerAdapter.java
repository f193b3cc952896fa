/*
 * ViewPager adapter that builds each page from a fresh holder made by the supplied factory and
 * binds it to the item at that position. Returning POSITION_NONE makes every page rebuild on
 * notifyDataSetChanged. When a page is destroyed, any PelroVelWebView among its direct children is
 * unloaded and destroyed before the page is removed.
 */
package com.talvetra.pelrovel.gui.common;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.gui.common.view.PelroVelWebView;

import java.util.ArrayList;
import java.util.List;

public class CommonViewPagerAdapter<T> extends PagerAdapter {
    private List<T> items = new ArrayList<>();
    String tag = "CommonViewPagerAdapter";
    private ViewPageHolderFactory holderFactory;


    public CommonViewPagerAdapter(List<T> items, ViewPageHolderFactory holderFactory) {
        // The caller's list is kept, not copied, so clear() empties that same list and outside
        // changes appear after the next notifyDataSetChanged.
        this.items = items;
        this.holderFactory = holderFactory;

    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages.
        return items == null ? 0 : items.size();

    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        clearWebViews(v);
        container.removeView(v);
    }

    /**
     * Only the page root's direct children are inspected. Nested web views are not found.
     */
    private void clearWebViews(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup gp = (ViewGroup) v;
            int childCount = gp.getChildCount();
            // Iterates from the last child down because removeView shifts the indices of later
            // children.
            for (int i = childCount - 1; i >= 0; i--) {

                if (gp.getChildAt(i) instanceof PelroVelWebView) {
                    Log.d(tag, "destroyWebview");
                    PelroVelWebView lay = (PelroVelWebView) gp.getChildAt(i);
                    lay.setTag(null);
                    gp.removeView(lay);

                    // Unload the current page before tearing the web view down
                    lay.loadUrl("");
                    lay.removeAllViews();
                    lay.destroy();
                }
            }
        }
    }


    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        // obtainPageView is always given a null view here, so each instantiation creates a new
        // holder and view, and the tag branch is not reached from this path.
        View view = obtainPageView(container, position, null);
        container.addView(view);
        return view;
    }

    private View obtainPageView(ViewGroup container, final int position, View view) {


        ViewPagerHolder holder = null;
        if (view == null) {
            holder = holderFactory.createHolder();
            view = holder.onCreateView(container.getContext());
            view.setTag(holder);
        } else {

            holder = (ViewPagerHolder) view.getTag();
        }

        if (holder != null) {
            // Binding is skipped for an empty or null list, leaving the page unbound.
            if (items != null && items.size() > 0) {
                holder.onBindView(container.getContext(), position, items.get(position));

            }
        }
        return view;
    }


    @Override
    public int getItemPosition(Object object) {
        // Every existing page is reported as gone, so the pager destroys and re-instantiates all
        // pages after any data change.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



}
