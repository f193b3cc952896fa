/*
 * Shows the ranked audience as a horizontal, scrollable row of avatars. Construction inflates the
 * layout and connects a RecyclerView to a horizontal LinearLayoutManager and a
 * PhoneLiveRankAdapter. setRankItems then swaps the adapter's whole content, and the adapter draws
 * the score badges and handles taps. resetTimer acts only when updateTimer has been assigned.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 观众信息列表
 */
public class AudienceInfoView extends FrameLayout {
    /**
     * Found in the inflated layout by id. setRankItems returns early if it is null.
     */
    RecyclerView audienceList;
    PhoneLiveRankAdapter rankAdapter;
    UpdateDataTimerHelper updateTimer;

    public AudienceInfoView(Context context) {
        super(context);
        initView(context, null);
    }

    public AudienceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AudienceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudienceInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Every constructor calls this, so the list, the layout manager and the adapter exist once
     * construction finishes.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_start_radio_base_audiences, this);
        rankAdapter = new PhoneLiveRankAdapter();
        audienceList = (RecyclerView) findViewById(R.id.live_rv_audiences);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        audienceList.setLayoutManager(layout);
        // Turns off the overscroll edge glow at both ends of the horizontal row.
        audienceList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        audienceList.setAdapter(rankAdapter);
    }


    public void setRankItems(List<SimpleRankItem> rankItems) {
        if (audienceList == null) {
            return;
        }
        // A null list becomes an empty one, so replaceAll clears the old avatars instead of
        // failing or keeping them.
        if (rankItems == null) {
            rankItems = new ArrayList<>();
        }
        rankItems.size();
        // Replaces the adapter's whole content, not a merge, so each call must pass the full
        // ranking.
        rankAdapter.replaceAll(rankItems);
    }

    /**
     * Calls reset on the helper only if updateTimer is set; otherwise it does nothing.
     */
    public void resetTimer() {
        if (updateTimer != null) {
            updateTimer.reset();
        }
    }
}
