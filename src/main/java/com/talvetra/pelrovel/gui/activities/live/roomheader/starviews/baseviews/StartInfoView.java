/*
 * Header block for one star, holding avatar, name, score, an optional rank badge, a follow button
 * and a background image, all from hani_view_start_base_info. The constructors inflate the layout,
 * and onFinishInflate looks up the child views, so every setter assumes that lookup has already
 * happened. Scores arrive either directly through updateStarInfo or through updateScore, which
 * feeds a lazily created timer helper that writes the text when it pushes a value. reset only
 * passes through to that helper's own reset and leaves the shown views as they are.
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

public class StartInfoView extends FrameLayout {
    protected PelrovelImageView mAvatar;
    protected EmoteTextView mNick;
    protected NumberText mStarSore;
    protected LinearLayout mStarInfoLayout;
    protected TextView mFollowBtn;
    private TextView mRank;
    /**
     * Null until the first updateScore call, and reset skips it while it is null.
     */
    protected UpdateDataTimerHelper<Long> mUpdateDataTimerHelper;
    /**
     * Badge backgrounds for ranks 1 to 3, read at index rank - 1.
     */
    private static final int[] RANK_SCORE_BG = {R.drawable.hani_bg_rank_1, R.drawable.hani_bg_rank_2, R.drawable.hani_bg_rank_3};
    private ImageView mSartBg;
    private LinearLayout mStarContainer;

    public StartInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public StartInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StartInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StartInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_start_base_info, this);
    }

    /**
     * The child lookups happen here rather than in the constructor, so before this runs every view
     * field is null.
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
        mFollowBtn = (TextView) findViewById(R.id.live_tv_follow);
        mSartBg = (ImageView) findViewById(R.id.star_rank_bg);
    }

    /**
     * Sets the score at once. Scores sent through updateScore without directUpdate go through the
     * timer helper instead.
     */
    public void updateStarInfo(CommonStarEntity entity){
        mAvatar.setImageURI(Uri.parse(PelrovelKit.getImageUrl(entity.getAvatar())));
        mNick.setText(entity.getName());
        mStarSore.setText(PelrovelKit.formatNumber(entity.getThumbs()));
    }

    /**
     * The helper is created on the first call with a 1000 ms interval. Each call queues the value,
     * and the text is updated when the helper pushes it, or at once when directUpdate is true.
     */
    public void updateScore(long thumbs, boolean directUpdate){
        if (mUpdateDataTimerHelper == null) {
            mUpdateDataTimerHelper = new UpdateDataTimerHelper<Long>(1000L) {
                @Override
                public void pushData(Long data) {
                    String str = PelrovelKit.formatNumber(data);
                    // Skips setText when the formatted value already matches the shown text, so
                    // repeated pushes of the same score cause no text change.
                    if (mStarSore.getText().equals(str)) {
                        return;
                    }
                    mStarSore.setText(PelrovelKit.formatNumber(data));
                }
            };
        }
        // With directUpdate the text changes now, and the value is still queued below. A later
        // push of the same number then finds equal text and does nothing.
        if (directUpdate) {
            mStarSore.setText(PelrovelKit.formatNumber(thumbs));
        }
        mUpdateDataTimerHelper.addData(thumbs);
    }

    public void setmAvatarOnclick(PelrovelOnClickListener avatarOnclick) {
        mAvatar.setOnClickListener(avatarOnclick);
    }

    public void setmFollowBtnOnclick(PelrovelOnClickListener mFollowBtnOnclick) {
        mFollowBtn.setOnClickListener(mFollowBtnOnclick);
    }
    public void setmStarInfoOnclick(PelrovelOnClickListener mFollowBtnOnclick) {
        mStarInfoLayout.setOnClickListener(mFollowBtnOnclick);
    }

    /**
     * Passing resource 0 removes the container's background instead of loading a drawable.
     */
    public void setBackgroundGone() {
        if (mStarContainer != null) {
            mStarContainer.setBackgroundResource(0);
        }
    }

    /**
     * Hides the badge for rank 0 or below, and only returns if the view was never found. Ranks 1
     * to 3 use the matching RANK_SCORE_BG entry, ranks 4 and above use the default drawable, and
     * only rank 1 gets the gold text colour. For example, rank 2 shows "2" on hani_bg_rank_2 in
     * hani_c01, while rank 5 shows "5" on hani_bg_rank_default.
     */
    public void setRank(int rank){
        if (this.mRank == null || rank <= 0) {
            if (this.mRank != null) {
                this.mRank.setVisibility(GONE);
            }
            return;
        }
        this.mRank.setVisibility(VISIBLE);
        this.mRank.setText((""+rank));
        if (rank <= 3) {
            this.mRank.setBackgroundResource(RANK_SCORE_BG[rank-1]);
        } else {
            this.mRank.setBackgroundResource(R.drawable.hani_bg_rank_default);
        }
        if (rank == 1) {
            this.mRank.setTextColor(getResources().getColor(R.color.live_rank_gold_text));
        } else {
            this.mRank.setTextColor(getResources().getColor(R.color.hani_c01));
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

    public TextView getmFollowBtn() {
        return mFollowBtn;
    }

    /**
     * Resets only the timer helper. The shown avatar, name, score and rank stay until they are set
     * again.
     */
    public void reset(){
        if (mUpdateDataTimerHelper != null) {
            mUpdateDataTimerHelper.reset();
        }
    }
}
