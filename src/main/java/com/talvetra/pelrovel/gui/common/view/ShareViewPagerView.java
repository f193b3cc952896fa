/*
 * Shows share items as swipeable pages, one page per inner list, with a dot indicator that tracks
 * the selected page. setData stores the lists and installs a fresh adapter, and the adapter builds
 * each page when the ViewPager asks for it. The adapter reads the shareLists field and the
 * callback at that moment, so the callback must be set before pages are created for them to
 * receive it. Pages that already exist keep the callback they were given.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.gui.activities.share.ShareDialog;
import com.talvetra.pelrovel.gui.common.adapter.sharelist.ShareItem;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;

public class ShareViewPagerView extends FrameLayout {

    private ViewPager              viewPager;
    private ShareDialog.ShareTypeChooseCallback shareTypeChooseCallback;
    private ArrayList<ArrayList<ShareItem>> shareLists = new ArrayList<>();
    private ShareViewPagerAdapter adapter;
    private DotIndicator          dotIndicator;

    public ShareViewPagerView(Context context) {
        super(context);
        initViews(context);
    }

    public ShareViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ShareViewPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareViewPagerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        View        view = inflate(context, R.layout.hani_share_viewpager_view, this);
        viewPager = (ViewPager) view.findViewById(R.id.vp_container);
        viewPager.setOffscreenPageLimit(3);
        // While the constructor runs, this view has no parent yet, so getRootView() is this view
        // and the lookup searches only the layout just inflated.
        dotIndicator = (DotIndicator) getRootView().findViewById(R.id.banner_position_rg);
        // Clearing first means this listener is the only one driving the indicator.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator index follows the page position directly, so dot N matches the
                // page built from shareLists.get(N).
                dotIndicator.setSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
    }


    public void setData(ArrayList<ArrayList<ShareItem>> shareLists) {
        this.shareLists = shareLists;
        // A new adapter on every call makes the ViewPager drop its old pages and rebuild them from
        // the new lists, with no call to notifyDataSetChanged.
        adapter = new ShareViewPagerAdapter();
        viewPager.setAdapter(adapter);

        // With null or one list the indicator is hidden; with three lists it shows three dots.
        if (shareLists != null && shareLists.size() > 1) {
            dotIndicator.setDotCount(shareLists.size());
            dotIndicator.setVisibility(View.VISIBLE);
        } else {
            dotIndicator.setVisibility(View.GONE);
        }
    }

    public void setShareTypeChooseCallback(ShareDialog.ShareTypeChooseCallback shareTypeChooseCallback) {
        this.shareTypeChooseCallback = shareTypeChooseCallback;
    }

    private class ShareViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list gives zero pages, so instantiateItem is never reached with null
            // shareLists.
            return shareLists == null ? 0 : shareLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view with no reuse, and the callback is copied in at creation
            // time.
            ShareBotoomView view = new ShareBotoomView(getContext());
            view.setShareTypeChooseCallback(shareTypeChooseCallback);
            {
                ArrayList<ShareItem> shareItems = shareLists.get(position);
                view.setShareList(shareItems);
            }
            // The wrapper FrameLayout is both the page view and the key object: isViewFromObject
            // compares it by identity, and destroyItem removes it from the container.
            FrameLayout frameLayout = new FrameLayout(getContext());
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(layoutParams);
            frameLayout.addView(view);
            container.addView(frameLayout);
            return frameLayout;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
