/*
 * Builds the emotion menu panel: a ViewPager of grid pages, each a PelrovelRecyclerView with a
 * PageEmotionItemsAdapter holding up to PAGE_SIZE emotions, above a row of page dots. setData
 * splits the list into pages and rebuilds the page views and dots. EmojiViewPagerAdapter fills
 * each page's grid with its slice when the page is bound, and OnMenuPageChangeListener swaps the
 * dot images when the page changes.
 */
package com.talvetra.pelrovel.gui.common.view.emotion;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.adapter.SimpleViewPagerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class PelrovelEmotionMenuView extends RelativeLayout {

    //menu里一行6个表情
    public final static int COLUMN_COUNT = 6;
    //menu只显示2行
    public final static int ROW_COUNT = 2;
    //每页显示的表情数
    public final static int PAGE_SIZE = ROW_COUNT * COLUMN_COUNT;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * setData replaces this with a fresh list whenever it builds pages, and hands it to the pager
     * adapter through setViewLists.
     */
    private ArrayList<PelrovelRecyclerView> pageViews = new ArrayList<>();


    private EmojiViewPagerAdapter pageAdapter;
    private List<EmotionListEntity.DataBean.EmotionsBean> emotions;
    /**
     * Page count rounded up; getCount caps it by the number of page views.
     */
    private int pageCount;

    public PelrovelEmotionMenuView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 初始化界面，
     */
    private void initViews() {

        this.setBackgroundResource(R.color.hani_live_pop_pannel_bg);

        inflate(getContext(), R.layout.hani_view_emotion_menu, this);

        viewPager = (ViewPager) findViewById(R.id.hani_emoji_menu_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.hani_emoji_menu_layout_rounds);

        pageAdapter = new EmojiViewPagerAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);
        // Keeps up to 8 pages on each side alive, so swiping back does not rebuild grids.
        viewPager.setOffscreenPageLimit(8);
        viewPager.addOnPageChangeListener(new OnMenuPageChangeListener());
        RelativeLayout.LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
        // Pager height is two rows of the item side used by PageEmotionItemsAdapter plus 40dp. For
        // example, with a 145px side and 10dp = 30px, that is 145 * 2 + 120 = 410px.
        params.height = (PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(10) * (COLUMN_COUNT + 1)) / COLUMN_COUNT * ROW_COUNT + PelrovelKit.dpToPx(40);
        viewPager.setLayoutParams(params);
    }


    public void setData(List<EmotionListEntity.DataBean.EmotionsBean> emotions) {
        if (emotions == null) {
            return;
        }

        this.emotions = emotions;
        // Ceiling division: 13 emotions give (13 + 11) / 12 = 2 pages, 12 give 1, and 0 give 0.
        pageCount = (emotions.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        //数量不够，不会初始化page
        if (pageCount == 0) {
            // With zero pages, the old page views stay in pageViews, but getCount returns 0, so
            // the pager shows none.
            indicatorLayout.removeAllViews();
            pageAdapter.notifyDataSetChanged();
            return;
        }

        //初始化页面
        pageViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            PelrovelRecyclerView recyclerView = createPageView();
            pageViews.add(recyclerView);
        }

        pageAdapter.setViewLists(pageViews);
        pageAdapter.notifyDataSetChanged();

        //初始化指示器
        indicatorLayout.removeAllViews();
        // Dots appear only with two or more pages, and the first dot starts out as current.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                ImageView dot = (ImageView) PelrovelKit.getLayoutInflater().inflate(R.layout.hani_include_message_shortline, null);
                dot.setImageResource(i == 0 ? R.drawable.hani_ic_page_curr_point : R.drawable.hani_ic_page_point);
                indicatorLayout.addView(dot);
            }
            indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 获取指定页数的表情
     */
    private List<EmotionListEntity.DataBean.EmotionsBean> getPageEmotions(int page) {
        // Returns the slice from page * 12 to min((page + 1) * 12, size). For example, page 1 of
        // 13 emotions holds only index 12, and a page starting past the end gives an empty list.
        if (emotions != null && page * PAGE_SIZE <= emotions.size()) {
            return emotions.subList(page * PAGE_SIZE, Math.min((page + 1) * PAGE_SIZE, emotions.size()));
        }
        return new ArrayList<>();
    }

    /**
     * 创建menu单页的RecyclerView
     */
    private PelrovelRecyclerView createPageView() {
        PelrovelRecyclerView recyclerView = new PelrovelRecyclerView(getContext());
        PelrovelRecyclerView.PelrovelGridLayoutManager layoutManager =
                new PelrovelRecyclerView.PelrovelGridLayoutManager(getContext(), COLUMN_COUNT, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //水平间隔5dp，垂直间隔10dp。
        recyclerView.addItemDecoration(new SpacesItemDecoration(PelrovelKit.dpToPx(5), PelrovelKit.dpToPx(10)));
        // Each page adapter reports PAGE_SIZE cells, so a short page still shows a full grid with
        // empty cells.
        PageEmotionItemsAdapter adapter = new PageEmotionItemsAdapter(PAGE_SIZE, COLUMN_COUNT);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(0);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        return recyclerView;
    }


    private class EmojiViewPagerAdapter extends SimpleViewPagerAdapter {

        private EmojiViewPagerAdapter(List<? extends View> viewLists) {
            super(viewLists);
        }

        /**
         * Each time the pager binds a page, its grid items are replaced with that page's slice, so
         * pages reflect the latest setData.
         */
        @Override
        public void onBindView(View view, int position) {
            super.onBindView(view, position);
            PageEmotionItemsAdapter gridAdapter = (PageEmotionItemsAdapter) ((PelrovelRecyclerView) view).getAdapter();
            if (gridAdapter == null) {
                return;
            }
            gridAdapter.replaceAll(getPageEmotions(position));
        }

        @Override
        public int getCount() {
            // Taking the smaller value keeps the pager from asking for pages that have no view.
            return Math.min(pageCount, getViewLists().size());
        }
    }

    /**
     * 表情ViewPager切换监听
     */
    class OnMenuPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 to match the dot setData marks current; an unchanged page leaves the dots
         * untouched.
         */
        private int currentPage = 0;

        @Override
        public void onPageSelected(int page) {
            if (page == currentPage) return;
            currentPage = page;
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                ImageView pointImage = (ImageView) indicatorLayout.getChildAt(i);
                if (currentPage == i) {
                    pointImage.setImageResource(R.drawable.hani_ic_page_curr_point);
                } else {
                    pointImage.setImageResource(R.drawable.hani_ic_page_point);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }

    /**
     * Adds the same inset on all four sides of each cell, so the gap between neighbours is twice
     * the given value.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int horizontalSpace;
        private int verticalSpace;

        public SpacesItemDecoration(int horizontalSpace, int verticalSpace) {
            this.horizontalSpace = horizontalSpace;
            this.verticalSpace = verticalSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);
        }
    }
}
