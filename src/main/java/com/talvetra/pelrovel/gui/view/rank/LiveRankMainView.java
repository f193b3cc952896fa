/*
 * Hosts the room's rank tabs in a ViewPager with a tab strip. setData(String) stores the room id,
 * and loadRankLists then fetches the tab list for that room. The response is filtered to known tab
 * types and the pager is rebuilt, creating a LiveRankView or a LiveRankOnlinesView per tab, and
 * each page starts loading as soon as it is created. When paging settles, the current tab loads
 * again, or, if it reports busy, a handler message rechecks it after a delay. An external listener
 * can intercept touch events before they reach the pager.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomRankListsRequest;
import com.talvetra.pelrovel.api.beans.RoomRankLists;
import com.talvetra.pelrovel.foundation.util.NoLeakHandler;
import com.talvetra.pelrovel.foundation.util.NoLeakHandlerInterface;
import com.talvetra.pelrovel.gui.common.view.PagerSlidingTabStrip;
import com.talvetra.pelrovel.sdk.R;

/**
 * 直播间排行榜主View
 */

public class LiveRankMainView extends FrameLayout implements NoLeakHandlerInterface {

    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    SupportRankPagerAdapter pagerAdapter;
    RoomRankLists.DataEntity rankData;
    String roomId;
    /**
     * True while the pager is being dragged or is settling; a delayed check that arrives during
     * that time is skipped.
     */
    boolean pageScrolling = false;

    /**
     * Message id for the delayed current-tab check, and the delay in milliseconds before that
     * check runs.
     */
    static final int MSG_CHECK_CURRENT_TAB = 1701;
    static final int CHECK_DELAY_MS = 500;

    Handler handler = new NoLeakHandler(this).getHandler();


    public LiveRankMainView(Context context) {
        super(context);
        init();
    }

    public LiveRankMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveRankMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reports the view as valid only while it is shown.
     */
    @Override
    public boolean isValid() {
        return isShown();
    }

    /**
     * For the delayed check, does nothing while paging or before data has arrived. Otherwise it
     * finds the page for the current tab's rank id and loads it, without checking busy again.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_CURRENT_TAB:
                if (pageScrolling || rankData == null)
                    break;
                RoomRankLists.DataEntity.TabsEntity tabData = rankData.getTabs().get(viewPager.getCurrentItem());
                if (tabData == null) {
                    break;
                }
                LiveRankViewInterface rankViewInterface = findRankView(tabData.getRankid());
                if (rankViewInterface == null) {
                    break;
                }
                rankViewInterface.loadData();
                break;
        }
    }

    private void init() {
        initPager();
        initPageListener();
    }

    private void initPager() {
        inflate(getContext(), R.layout.hani_live_rank_main_view, this);
        viewPager = (ViewPager) findViewById(R.id.live_rank_main_pager);
        // Keeps up to eight pages on each side of the current one, and because each page loads
        // when created, all of those pages load once the tabs arrive.
        viewPager.setOffscreenPageLimit(8);

        tabStrip = ((PagerSlidingTabStrip) findViewById(R.id.live_rank_main_tabs));
        pagerAdapter = new SupportRankPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The adapter reports zero pages here, because rankData is still null.
        pagerAdapter.notifyDataSetChanged();
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        setBackgroundResource(R.drawable.hani_bg_rank_dtu_layout);
    }

    /**
     * The listener is set on the tab strip, which passes page changes on to it.
     */
    private void initPageListener() {
        // 页面停止滑动后再加载当前页
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (rankData == null) {
                    return;
                }

                // State 0 is ViewPager's idle state, reached when dragging and settling have
                // ended.
                if (state == 0) {
                    int currentItem = viewPager.getCurrentItem();
                    RoomRankLists.DataEntity.TabsEntity tabData = rankData.getTabs().get(currentItem);
                    if (tabData == null) {
                        return;
                    }
                    String rankId = tabData.getRankid();
                    LiveRankViewInterface rankViewInterface = findRankView(rankId);
                    if (rankViewInterface == null) {
                        return;
                    }

                    // A busy page gets one delayed recheck instead of an immediate load;
                    // pageScrolling is cleared in both cases so that recheck can run.
                    if (rankViewInterface.isBusy()) {
                        handler.sendEmptyMessageDelayed(MSG_CHECK_CURRENT_TAB, CHECK_DELAY_MS);
                    } else {
                        rankViewInterface.loadData();
                    }
                    pageScrolling = false;
                } else {
                    // Any drag or settle cancels a pending recheck, so only the page where
                    // scrolling stops is loaded.
                    handler.removeMessages(MSG_CHECK_CURRENT_TAB);
                    pageScrolling = true;
                }
            }
        });
    }

    /**
     * Must be called before loadRankLists, because the request reads this room id.
     */
    public void setData(String roomId) {
        this.roomId = roomId;
    }

    public void loadRankLists() {
        hasTabs();
        new RoomRankListsRequest(roomId, new ResponseCallback<RoomRankLists>() {
            @Override
            public void onSuccess(RoomRankLists bean) {
                super.onSuccess(bean);
                if (bean != null && bean.getData() != null) {
                    setData(bean.getData());
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
            }
        }).tailSafeRequest();
    }

    private boolean hasTabs() {
        return rankData != null && rankData.getTabs() != null && rankData.getTabs().size() > 0;
    }

    /**
     * Stores the response and removes tabs of unknown type in place, then notifies the adapter so
     * every existing page is rebuilt; if any tabs remain, the current tab is also asked to load.
     */
    private void setData(RoomRankLists.DataEntity dataEntity) {
        this.rankData = dataEntity;

        // 过滤未知类型
        if (rankData != null && rankData.getTabs() != null && rankData.getTabs().size() > 0) {
            // Walks backwards so that removing an entry does not shift the entries still to be
            // visited; for example, types [0, 5, 1] become [0, 1].
            for (int i = rankData.getTabs().size() - 1; i >= 0; i--) {
                switch (rankData.getTabs().get(i).getType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        continue;
                    default:
                        rankData.getTabs().remove(i);
                        continue;

                }
            }

        }


        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        if (hasTabs())
            refreshCurrentTab();

    }

    /**
     * Linear search by rank id; returns -1 when there is no data or no match.
     */
    private int indexOfRank(String rankId) {
        if (rankData == null)
            return -1;
        int size = rankData.getTabs().size();
        for (int i = 0; i < size; i++) {
            if (rankData.getTabs().get(i).getRankid().equals(rankId)) {
                return i;
            }
        }
        return -1;
    }

    private LiveRankViewInterface findRankView(String rankId) {
        int index = indexOfRank(rankId);
        if (-1 == index) {
            return null;
        }

        return getRankViewAt(index);
    }

    /**
     * Looks up the pager child by index, so the result depends on the order of the pager's
     * children.
     */
    private LiveRankViewInterface getRankViewAt(int index) {
        View v = viewPager.getChildAt(index);
        return (LiveRankViewInterface) v;
    }

    /**
     * Public entry for reloading the visible tab; does nothing before data arrives or when no page
     * exists at the current index.
     */
    public void refreshCurrentTab() {
        if (rankData == null) {
            return;
        }

        RoomRankLists.DataEntity.TabsEntity tabData = rankData.getTabs().get(viewPager.getCurrentItem());
        if (tabData == null) {
            return;
        }

        LiveRankViewInterface rankViewInterface = getRankViewAt(viewPager.getCurrentItem());

        if (rankViewInterface == null) {
            return;
        }

        rankViewInterface.loadData();
    }

    /**
     * 检查可否消费下滑操作
     *
     * @param direction
     * @return <code>false</code>如果排行榜已经显示在顶部，且无法下拉, 意味着可以消费
     * <code>true</code> 如果用户可以下拉
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // Delegates to the page at the current index, and returns false when there is no pager or
        // no such child.
        if (viewPager != null && viewPager.getCurrentItem() >= 0 && viewPager.getChildCount() > 0 && viewPager.getChildAt(viewPager.getCurrentItem()) != null) {
            return viewPager.getChildAt(viewPager.getCurrentItem()).canScrollVertically(direction);
        }
        return false;
    }

    /**
     * Destroys every page from last to first, then clears rankData so getCount returns 0 for the
     * notify that follows.
     */
    public void clearTabs() {
        for (int i = viewPager.getAdapter().getCount() - 1; i >= 0; i--) {
            viewPager.getAdapter().destroyItem(viewPager, i, viewPager.getChildAt(i));
        }
        rankData = null;
        pagerAdapter.notifyDataSetChanged();
    }

    private class SupportRankPagerAdapter extends PagerAdapter {
        /**
         * Number of pages still to be reported as changed since the latest notifyDataSetChanged.
         */
        private int cachedCount = 0;

        @Override
        public int getCount() {
            return rankData != null && rankData.getTabs() != null ? rankData.getTabs().size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return rankData.getTabs().get(position).getTitle();
        }

        /**
         * Type 1 gets a LiveRankOnlinesView and types 0, 2 and 3 get a LiveRankView; the page is
         * added and told to load at once.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final RoomRankLists.DataEntity.TabsEntity tabsEntity = rankData.getTabs().get(position);
            View view = null;
            switch (tabsEntity.getType()) {
                case 0:
                case 2:
                case 3:
                    LiveRankView rankView = new LiveRankView(getContext(), roomId, tabsEntity.getType(), tabsEntity.getRankid());
                    view = rankView;
                    break;
                case 1:
                    LiveRankOnlinesView rankOnlinesView = new LiveRankOnlinesView(getContext(), roomId, tabsEntity.getType(), tabsEntity.getRankid());
                    view = rankOnlinesView;
                    break;
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((LiveRankViewInterface) view).loadData();
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View) object));
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public void notifyDataSetChanged() {
            // The count is saved before the super call, because that call leads ViewPager to query
            // getItemPosition for its existing pages.
            cachedCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据变化后让已有页面全部重建
            if (cachedCount > 0) {
                // Example: with 4 tabs the next four calls return POSITION_NONE, so each existing
                // page is destroyed and recreated, and later calls use the default.
                cachedCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    // 触摸事件优先交给外部设置的监听处理
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A listener that returns true consumes the event, so neither the pager nor its pages
        // receive it.
        if (touchListener != null && touchListener.onDispatchTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    OnDispatchTouchEventListener touchListener;

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        touchListener = listener;
    }

    /**
     * Callback that sees each touch event first; returning true stops its dispatch.
     */
    public interface OnDispatchTouchEventListener {
        boolean onDispatchTouch(MotionEvent event);
    }
}
