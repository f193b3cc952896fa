/*
 * Shows the PK score board: the layout holds two score texts, two thumb views and an image that
 * displays a PkArenaProgressDrawableV3. updateScores stores and prints both scores, then turns
 * them into a bar rate clamped to 0.2..0.8. It animates the leading side's score text larger and
 * the other smaller, resizes and shifts the thumbs, and passes the rate to the drawable. release
 * must be called to stop the drawable's endless shimmer animation.
 */
package com.talvetra.pelrovel.connect.pkarena.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class PkArenaScoreBoardViewV3 extends PkArenaBaseWindowView {

    private TextView anchorScoreView;
    private TextView opponentScoreView;
    private ImageView boardImage;
    private View contentView;
    private PkArenaProgressDrawableV3 progressDrawable;
    private long anchorScore;
    private long opponentScore;
    private View anchorThumb;
    private View opponentThumb;

    @Override public void onShown() {

    }

    @Override public int getWindowType() {
        return 23;
    }

    public PkArenaScoreBoardViewV3(Context context) {
        super(context);
    }

    public PkArenaScoreBoardViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkArenaScoreBoardViewV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) public PkArenaScoreBoardViewV3(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Routes through updateScores, so the texts, thumbs and bar are all refreshed.
     */
    @Override public void reset() {
        setAnchorScore(0);
        setOpponentScore(0);
    }

    @Override protected void init() {
        super.init();

        contentView = inflate(getContext(), R.layout.hani_view_window_pk_arena_score_board_v3, this);

        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        boardImage = contentView.findViewById(R.id.iv_pk_arena_score_board);
        anchorScoreView = contentView.findViewById(R.id.tv_pk_arena_anchor_score);
        opponentScoreView = contentView.findViewById(R.id.tv_pk_arena_opponent_score);
        anchorThumb = findViewById(R.id.v_pk_arena_anchor_thumb);
        opponentThumb = findViewById(R.id.v_pk_arena_opponent_thumb);

        // Starts at 0.5 so the bar opens split evenly before any score arrives.
        progressDrawable = new PkArenaProgressDrawableV3(0.5f);
        boardImage.setImageDrawable(progressDrawable);
    }

    public void setAnchorScore(long anchorScore) {
        updateScores(anchorScore, opponentScore);
    }

    public void setOpponentScore(long opponentScore) {
        updateScores(anchorScore, opponentScore);
    }

    public long getAnchorScore() {
        return anchorScore;
    }

    public long getOpponentScore() {
        return opponentScore;
    }

    public void updateScores(long anchorScore, long opponentScore) {
        this.anchorScore = anchorScore;
        this.opponentScore = opponentScore;

        anchorScoreView.setText(String.valueOf(anchorScore));
        opponentScoreView.setText(String.valueOf(opponentScore));

        float rate;
        // When either score is zero or negative: both non-positive gives an even 0.5, only the
        // anchor's gives 0.2, and only the opponent's gives 0.8.
        if (anchorScore <= 0 || opponentScore <= 0) {
            if (anchorScore <= 0) {
                // 对方胜利 rate=0.2
                rate = opponentScore <= 0 ? 0.5f : 0.2f;
            } else {
                // 我方胜利
                rate = 0.8f;
            }
        } else {
            // Anchor share of the total: 300 vs 100 gives 0.75, while 900 vs 100 gives 0.9, which
            // is clamped to 0.8 so the losing side keeps at least a fifth of the bar.
            rate = (float) anchorScore / (anchorScore + opponentScore);
            if (rate > 0.8f) {
                rate = 0.8f;
            } else if (rate < 0.2) {
                rate = 0.2f;
            }
        }

        // Only a strictly higher anchor score takes this branch. Equal scores fall to the else
        // branch and enlarge the opponent.
        if (anchorScore > opponentScore) {
            // 放大anchor
            ObjectAnimator animatorA = ObjectAnimator.ofFloat(anchorScoreView, "textSize", spToPx(anchorScoreView.getTextSize()), 33);
            // Each size animation starts from the current size run through spToPx. The overshoot
            // interpolator makes the text briefly grow past its target size.
            animatorA.setInterpolator(new OvershootInterpolator());
            ObjectAnimator animatorB = ObjectAnimator.ofFloat(opponentScoreView, "textSize", spToPx(opponentScoreView.getTextSize()), 13);
            animatorB.setInterpolator(new OvershootInterpolator());
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorA, animatorB);
            set.setDuration(200);
            set.start();
            // Here rate is at least 0.5, so the opponent thumb shrinks: rate 0.75 gives scale 0.75
            // and a downward shift of an eighth of its height. The ViewPropertyAnimator starts by
            // itself.
            opponentThumb.animate().scaleX(1.5f - rate).scaleY(1.5f - rate).translationY((rate - 0.5f) * opponentThumb.getHeight() / 2).setDuration(200);
            anchorThumb.animate().scaleX(1f).scaleY(1f).translationY(0).setDuration(200);
        } else {
            // 放大opponent
            ObjectAnimator animatorA = ObjectAnimator.ofFloat(anchorScoreView, "textSize", spToPx(anchorScoreView.getTextSize()), 13);
            animatorA.setInterpolator(new OvershootInterpolator());
            ObjectAnimator animatorB = ObjectAnimator.ofFloat(opponentScoreView, "textSize", spToPx(opponentScoreView.getTextSize()), 33);
            animatorB.setInterpolator(new OvershootInterpolator());
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorA, animatorB);
            set.setDuration(200);
            set.start();
            opponentThumb.animate().scaleX(1f).scaleY(1f).translationY(0).setDuration(200);
            // Mirror of the anchor branch: rate 0.3 scales the anchor thumb to 0.8 and shifts it
            // down by a tenth of its height.
            anchorThumb.animate().scaleX(0.5f + rate).scaleY(0.5f + rate).translationY((0.5f - rate) * anchorThumb.getHeight() / 2).setDuration(200);
        }
        // The drawable cancels any running bar animation and animates from its current position to
        // this rate.
        progressDrawable.setTargetRate(rate);
    }

    /**
     * Needed because the drawable's shimmer animator repeats without end and keeps invalidating
     * until stopped.
     */
    public void release() {
        progressDrawable.release();
    }

    /**
     * Divides the given size by scaledDensity and rounds to the nearest whole number: 66 at a
     * scale of 3 gives 22.
     */
    private int spToPx(float sp) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp / scale + 0.5f);
    }
}
