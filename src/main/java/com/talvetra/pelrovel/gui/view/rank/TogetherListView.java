/*
 * Shows a room's ranking lists as tabs over a ViewPager, one page per rank group. The constructor
 * stores the room, user id and hour-or-total choice, builds an empty pager, then requests the
 * lists. A successful response replaces rankList, rebuilds the pager and tab strip, and selects
 * the default tab the response names. rootView serves as an error overlay: hidden at first, shown
 * with a retry prompt on failure, and tapped to reload.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomRankingListsRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomRankingLists;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PagerSlidingTabStrip;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class TogetherListView extends RelativeLayout {

    private List<RoomRankingLists.DataBean.RanksBean> rankList = new ArrayList<>();
    private String roomId = "";
    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TextView emptyText;
    private boolean isHourRank;
    /**
     * Tab index the response asks to open; used only when it lies within the returned list.
     */
    private int defaultIndex;
    private String momoId;

    public TogetherListView(Context context, String roomId, String momoId, boolean isHourRank) {
        super(context);
        // Fields are set before initViews and loadRankLists, because the request reads isHourRank
        // and momoId.
        this.roomId = roomId;
        this.isHourRank = isHourRank;
        this.momoId = momoId;
        initViews();
        loadRankLists(roomId);
    }

    private void initViews() {
        inflate(getContext(), R.layout.hani_view_together_rank_list, this);
        setBackgroundColor(getResources().getColor(R.color.hani_c01));
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        emptyText = (TextView) findViewById(R.id.emptyview_content);
        rootView = findViewById(R.id.root);
        rootView.setVisibility(GONE);


        // Only reachable while the overlay is shown, that is after a failure.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRankLists(roomId);
            }
        });
        setupPager();
    }

    /**
     * Creates a fresh adapter on each call, so pages are rebuilt from the current rankList. At
     * construction the list is empty, and the pager has no pages until the response arrives. A
     * single list hides the tab indicator.
     */
    private void setupPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter();

        viewPager.setAdapter(adapter);
        if (rankList.size() == 1) {
            tabStrip.setIndicatorHeight(0);
        }
        tabStrip.setViewPager(viewPager);
    }

    private void loadRankLists(String roomId) {

        // The hour flag chooses the ranking type string sent with the request.
        new RoomRankingListsRequest(roomId, isHourRank ? "star_hour_rank" : "star_total_rank", momoId).tryHoldBy(getContext()).postHeadSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleRankListsResult((RoomRankingLists) bean);
            }

            @Override
            public void onError(int errno, String msg) {
                super.onError(errno, msg);
                showLoadError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            public void handleRankListsResult(RoomRankingLists data) {
                super.onSuccess(data);
                // A null body returns without hiding or showing the overlay, so the previous state
                // stays.
                if (data == null || data.getData() == null)
                    return;
                rootView.setVisibility(GONE);
                RoomRankingLists.DataBean datas = data.getData();
                defaultIndex = datas.getDefault_index();
                if (datas.getRanks() != null) {
                    // A null rank list leaves the current tabs and selection unchanged.
                    rankList = datas.getRanks();
                    setupPager();
                    adjustTabMargin(datas.getRanks().size() );
                    // For example, default_index 2 with three lists opens the third tab, while 3
                    // or -1 leaves the pager on its current page.
                    if(defaultIndex > -1 && defaultIndex < datas.getRanks().size())
                        viewPager.setCurrentItem(defaultIndex);
                }
            }
        });
    }

    /**
     * Only exactly three tabs get 5 dp margins on both sides; other counts leave the margins
     * unchanged.
     */
    private void adjustTabMargin(int size) {
        if(size == 3) {
            RelativeLayout.LayoutParams params = (LayoutParams) tabStrip.getLayoutParams();
            params.leftMargin = PelrovelKit.dpToPx(5.0f);
            params.rightMargin = PelrovelKit.dpToPx(5.0f);
        }
    }

    /**
     * Shows the overlay with the failure prompt text; the tabs behind it are not cleared.
     */
    private void showLoadError() {
        rootView.setVisibility(VISIBLE);
        emptyText.setText("加载失败，点击重试");
    }

    /**
     * Reads rankList at call time, so a new list must be paired with a new adapter, as setupPager
     * does.
     */
    private class ViewPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider  {

        @Override
        public int getCount() {
            return rankList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each page is a new TogetherRankLiveListView for that rank group and is returned as
            // its own key. That is why isViewFromObject compares by identity and destroyItem
            // removes the object itself.
            TogetherRankLiveListView rankLiveListView = new TogetherRankLiveListView(getContext(), rankList.get(position));
            container.addView(rankLiveListView);
            return rankLiveListView;
        }

        @Override
        public View getTabView(ViewGroup parent, int position) {
            View view = View.inflate(getContext(), R.layout.hani_view_together_tab_layout, null);
            // An empty union title hides the title view; the icon and subtitle are always hidden.
            String title = rankList.get(position).getUnion_title();
            if(!TextUtils.isEmpty(title)) {
                ((TextView) view.findViewById(R.id.tab_title)).setText(title);
            }else {
                ((TextView) view.findViewById(R.id.tab_title)).setVisibility(View.GONE);
            }

            View iv=view.findViewById(R.id.combined_iv);
            iv.setVisibility(View.GONE);
            view.findViewById(R.id.tab_subtitle).setVisibility(View.GONE);
            return view;
        }

        @Override
        public void setSelectedTab(View view)
        {
            // Selection changes only the title colour, from the selected-state colour resource.
            TextView t = (TextView) view.findViewById(R.id.tab_title);
            t.setTextColor(PelrovelKit.getColor(R.color.hani_viewpager_text_black_select));
        }

        @Override
        public void setUnselectedTab(View view)
        {
            TextView t = (TextView) view.findViewById(R.id.tab_title);
            t.setTextColor(PelrovelKit.getColor(R.color.hani_viewpager_text_black_unselect));
        }
    }

}
