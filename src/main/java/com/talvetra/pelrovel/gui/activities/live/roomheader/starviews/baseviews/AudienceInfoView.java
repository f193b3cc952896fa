/*
 * Shows a horizontal strip of ranked audience entries. init inflates the layout and points the
 * RecyclerView at a PhoneLiveRankAdapter, using a layout manager that catches layout errors.
 * Callers choose limited mode with setLimitedMode, then push lists through updateRanks or
 * updateObsMoreRanks. Both methods hand the adapter either the whole list or, in limited mode,
 * only its first three entries. The mode is read at update time, so a change shows on the next
 * push.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.FabricHelperBridger;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.PhoneLiveRankAdapter;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class AudienceInfoView extends FrameLayout {



    RecyclerView mLvRank;


    PhoneLiveRankAdapter mPhoneLiveRankAdapter;

    UpdateDataTimerHelper mUpdateDataTimerHelper;

    //限制相关数据
    private boolean mLimitied = false;


    public AudienceInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public AudienceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AudienceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudienceInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor calls this, so mPhoneLiveRankAdapter and mLvRank are set before
     * setLimitedMode or an update can dereference them.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_start_base_audiences, this);
        mPhoneLiveRankAdapter = new PhoneLiveRankAdapter();
        mLvRank = (RecyclerView) findViewById(R.id.live_rv_audiences);
        // The manager is horizontal and not reversed, so entry 0 sits at the start edge; the
        // custom manager is used so that layout exceptions are caught below.
        mLvRank.setLayoutManager(new AudienceInfoLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Turns off the overscroll edge effect when the strip is dragged past its ends.
        mLvRank.setOverScrollMode(OVER_SCROLL_NEVER);
        mLvRank.setAdapter(mPhoneLiveRankAdapter);
    }

    private class AudienceInfoLinearLayoutManager extends LinearLayoutManager {
        public AudienceInfoLinearLayoutManager(Context context) {
            super(context);
        }

        public AudienceInfoLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public AudienceInfoLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Any Exception from the normal layout pass is caught here instead of propagating out of
         * RecyclerView's layout. The stack trace is printed, and a new Exception with a fixed
         * message is logged through the bridger, so the report names this view but not the
         * original cause.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
                FabricHelperBridger bridger = BridgeManager.obtianBridger(FabricHelperBridger.class);
                Exception ex = new Exception("AudienceInfoView onLayoutChildren exception");
                bridger.logException(ex);
            }
        }
    }

    /**
     * Stores the flag for later updates and passes it, with the listener, to the adapter's custom
     * click setup; the one-argument overload below stores the flag but leaves the adapter's click
     * setup as it was.
     */
    public void setLimitedMode(boolean isLimited,PelrovelOnClickListener listener){
        mLimitied = isLimited;
        mPhoneLiveRankAdapter.setCustomClick(mLimitied,listener);
    }

    public void setLimitedMode(boolean isLimited){
        mLimitied = isLimited;
    }


    /**
     * 更新贡献值排行榜
     *
     * @param ranks
     */
    public void updateRanks(List<SimpleRankItem> ranks) {
        // Returns early for a layout without live_rv_audiences; the adapter is not touched then.
        if(mLvRank==null){
            return ;
        }
        // A null list becomes an empty one, so replaceAll clears the strip rather than receiving
        // null.
        if (ranks == null) {
            ranks = new ArrayList<>();
        }
        // In limited mode only the first three entries are kept: a list of 5 becomes entries 0 to
        // 2, while a list of 3 or fewer passes through unchanged because it already has at most
        // three.
        if(mLimitied&&ranks.size()>3){
            List<SimpleRankItem> simpleRankItems = new ArrayList<>();
            simpleRankItems.add(ranks.get(0));
            simpleRankItems.add(ranks.get(1));
            simpleRankItems.add(ranks.get(2));
            mPhoneLiveRankAdapter.replaceAll(simpleRankItems);
        }else{
            mPhoneLiveRankAdapter.replaceAll(ranks);
        }
    }

    /**
     * Uses the same null and limited-mode handling as updateRanks, without the mLvRank check.
     */
    public void updateObsMoreRanks(List<SimpleRankItem> ranks){
        if (ranks == null) {
            ranks = new ArrayList<>();
        }
        if(mLimitied&&ranks.size()>3){
            List<SimpleRankItem> simpleRankItems = new ArrayList<>();
            simpleRankItems.add(ranks.get(0));
            simpleRankItems.add(ranks.get(1));
            simpleRankItems.add(ranks.get(2));
            mPhoneLiveRankAdapter.replaceAll(simpleRankItems);
        }else{
            mPhoneLiveRankAdapter.replaceAll(ranks);
        }
    }

    public void reset() {
        if (mUpdateDataTimerHelper != null) {
            mUpdateDataTimerHelper.reset();
        }
    }
}
