/*
 * Builds the rank content for the popup. setupContent drops any previous child and adds one chosen
 * by mode, so the same frame can be reused across shows. Mode 1 builds an onlines view wired to
 * the swipe listener, modes 0 and 4 a rank list, and modes 5, 6 and 9 a together list; any other
 * mode leaves the frame empty.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.sdk.R;

/**
 * 排行榜整体view
 */
public class RankListView extends FrameLayout {

    RelativeLayout contentView;

    public RankListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        initLayout();
        initListeners();
    }

    public void setupContent(String roomId, String rankType, String roomType, int mode, final String momoid, RankLiveOnlinesView.OnlinesViewGestureListener onlinesViewGestureListener) {

        // Clearing first means each call leaves at most one child, whatever the previous mode.
        removeAllViews();
        contentView = null;
        if (mode == 1) {
            if (!TextUtils.isEmpty(roomId)) {
                contentView = new RankLiveOnlinesView(getContext(), roomId);
                ((RankLiveOnlinesView) contentView).setOnlinesViewGestureListener(onlinesViewGestureListener);
            }
        } else if (mode == 0) {
            // The rank background is set only in modes 0 and 4 and no other mode resets it, so it
            // stays on a reused frame.
            setBackgroundResource(R.drawable.hani_bg_rank_layout);
            if (!(TextUtils.isEmpty(roomId) && TextUtils.isEmpty(rankType) && TextUtils.isEmpty(roomType))) {
                contentView = new RankLiveListView(getContext(), roomId, rankType, roomType, 0);
            }
        } else if (mode == 4) {
            setBackgroundResource(R.drawable.hani_bg_rank_layout);
            if (!(TextUtils.isEmpty(roomId) && TextUtils.isEmpty(rankType))) {
                contentView = new RankLiveListView(getContext(), roomId, rankType, roomType, 4);
            }
        } else if (mode == 5) {
            if (!TextUtils.isEmpty(roomId)) {
                // Modes 5 and 6 differ only in the last constructor flag, false and true.
                contentView = new TogetherListView(getContext(), roomId, momoid, false);
            }
        } else if (mode == 6) {
            if (!TextUtils.isEmpty(roomId)) {
                contentView = new TogetherListView(getContext(), roomId, momoid, true);
            }
        } else if (mode == 9) {
            contentView = new TogetherListView(getContext(), roomId, momoid, false);
        }
        // When nothing matched, through an unknown mode or empty ids, the frame stays empty.
        if (contentView != null)
            addView(contentView);
    }

    private void initLayout() {

    }

    private void initListeners() {

    }

    public void initData() {

    }

}
