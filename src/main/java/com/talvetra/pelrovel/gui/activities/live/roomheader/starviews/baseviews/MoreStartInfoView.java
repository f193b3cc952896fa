/*
 * Shows one star's avatar, nickname, score, rank badge and background image. The constructors
 * inflate the layout into this frame and onFinishInflate looks the views up, so every setter needs
 * that lookup done. updateStarInfo writes avatar, name and score at once. updateScore sends scores
 * through a lazily built UpdateDataTimerHelper, whose pushData override is the only place those
 * values reach the score text. reset forwards to that helper, and the getters hand the inner views
 * to callers for changes this class does not cover.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.CommonStarEntity;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.NumberText;
import com.talvetra.pelrovel.sdk.R;

public class MoreStartInfoView extends FrameLayout {

    /**
     * Badge backgrounds for ranks 1 to 3, indexed by rank − 1; other positive ranks use
     * hani_bg_rank_default.
     */
    private static final int[] RANK_SCORE_BG = new int[]{R.drawable.hani_bg_rank_1, R.drawable.hani_bg_rank_2, R.drawable.hani_bg_rank_3};

    private LinearLayout mStarContainer;//星道信息布局
    protected PelrovelImageView mAvatar;//明星头像
    private TextView mRank;//明星等级
    protected EmoteTextView mNick;//明星昵称
    protected NumberText mStarSore;//明星分数
    protected LinearLayout mStarInfoLayout;
    private ImageView mSartBg;
    protected UpdateDataTimerHelper<Long> mUpdateDataTimerHelper;

    public MoreStartInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public MoreStartInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MoreStartInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoreStartInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_more_start_base_info, this);
    }

    /**
     * The framework calls this after inflating this view from XML; the view fields stay null until
     * it runs.
     */
    @Override
    protected void onFinishInflate() {
        initViews();
    }

    private void initViews() {
        mStarContainer = (LinearLayout) findViewById(R.id.live_ll_star_bg);
        mAvatar = (PelrovelImageView) findViewById(R.id.live_iv_star_avatar);
        mRank = (TextView) findViewById(R.id.live_tv_rank);
        mNick = (EmoteTextView) findViewById(R.id.live_tv_star_name);
        mStarSore = (NumberText) findViewById(R.id.live_tv_score);
        mStarInfoLayout = (LinearLayout) findViewById(R.id.star_rank_layout);
        mSartBg = (ImageView) findViewById(R.id.star_rank_bg);
    }

    /**
     * commonStarEntity must not be null, since each of its getters is called directly; the score
     * is formatted with PelrovelKit.formatNumber, as in updateScore.
     */
    public void updateStarInfo(CommonStarEntity commonStarEntity) {
        //显示头像
        mAvatar.setImageURI(Uri.parse(PelrovelKit.getImageUrl(commonStarEntity.getAvatar())));

        //显示昵称
        mNick.setText(commonStarEntity.getName());

        //显示分数
        mStarSore.setText(PelrovelKit.formatNumber(commonStarEntity.getThumbs()));
    }

    public void updateScore(Long score, boolean animated) {
        // The helper is built with 1000 on the first call only, so every later score goes to the
        // same helper.
        if (mUpdateDataTimerHelper == null) {
            mUpdateDataTimerHelper = new UpdateDataTimerHelper<Long>(1000) {
                @Override
                public void pushData(Long dataQueue) {
                    String s = PelrovelKit.formatNumber(dataQueue);
                    // Skips setText when the shown text already equals the formatted value, so an
                    // unchanged score causes no text update.
                    if (mStarSore.getText().equals(s)) {
                        return;
                    }

                    mStarSore.setText(PelrovelKit.formatNumber(dataQueue));
                }
            };
        }

        mUpdateDataTimerHelper.addData(score);
    }

    public void setmAvatarOnclick(PelrovelOnClickListener clickListener) {
        mAvatar.setOnClickListener(clickListener);
    }

    public void setmStarInfoOnclick(PelrovelOnClickListener clickListener) {
        mStarInfoLayout.setOnClickListener(clickListener);
    }

    public void setBackgroundGone() {
        if (mStarContainer != null) {
            // Resource 0 removes the container's background rather than choosing a drawable.
            mStarContainer.setBackgroundResource(0);
        }
    }

    /**
     * For example, rank 1 gives the first badge with gold text, and rank 2 gives RANK_SCORE_BG[1]
     * with hani_c01 text. Rank 7 gives the default badge with hani_c01 text. Rank 0 or below hides
     * the badge, and nothing happens when the rank view is absent.
     */
    public void setRank(int rank) {
        if (mRank != null && rank > 0) {
            mRank.setVisibility(VISIBLE);
            mRank.setText(rank + "");

            if (rank <= 3) {
                mRank.setBackgroundResource(RANK_SCORE_BG[rank - 1]);
            } else {
                mRank.setBackgroundResource(R.drawable.hani_bg_rank_default);
            }

            if (rank == 1) {
                mRank.setTextColor(getResources().getColor(R.color.live_rank_gold_text));
            } else {
                mRank.setTextColor(getResources().getColor(R.color.hani_c01));
            }
        } else if (mRank != null) {
            mRank.setVisibility(GONE);
        }
    }

    public void setStarBg(int resId) {
        if (mSartBg != null) {
            mSartBg.setImageResource(resId);
        }
    }

    public PelrovelImageView getmAvatar() {
        return mAvatar;
    }

    public EmoteTextView getmNick() {
        return mNick;
    }

    public NumberText getmStarSore() {
        return mStarSore;
    }

    public LinearLayout getmStarInfoLayout() {
        return mStarInfoLayout;
    }

    /**
     * Does nothing before the first updateScore, since the helper is created there.
     */
    public void reset() {
        if (mUpdateDataTimerHelper != null) {
            mUpdateDataTimerHelper.reset();
        }
    }
}
