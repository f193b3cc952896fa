/*
 * A score window with two score texts, a progress drawable and markers for whose round it is.
 * setScores is the common path for all score changes: it updates and pulses only the text whose
 * value differs from the cached one, then stores both values. showOurRound and showOtherRound swap
 * the round label, tell the drawable which round it is, and show at most one side marker. onShown
 * zeroes the cached scores and cancels pulses, and reset goes through setScores.
 */
package com.talvetra.pelrovel.connect.pkrelay.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.sdk.R;

public class PkRelayScoreBoardView extends PkArenaBaseWindowView {
    public PkRelayScoreBoardView(Context context) {
        super(context);
    }

    public PkRelayScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkRelayScoreBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkRelayScoreBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private View boardView;
    private TextView anchorScoreText;
    private TextView opponentScoreText;
    private ValueAnimator anchorAnimator;
    private ValueAnimator opponentAnimator;
    private PkRelayProgressDrawable drawable;

    /**
     * Cached values that setScores compares against; the texts change only when a new value
     * differs from these.
     */
    private long anchorScore;
    private long opponentScore;
    private TextView ourRoundText;
    private TextView otherRoundText;
    private View leftTarget;
    private View rightTarget;

    @Override
    public void onShown() {
        // Only the cached values are zeroed and the texts keep their last values, so a side's text
        // changes again only when setScores passes a nonzero value for it.
        anchorScore = 0;
        opponentScore = 0;
        if (anchorAnimator != null) {
            anchorAnimator.cancel();
        }
        if (opponentAnimator != null) {
            opponentAnimator.cancel();
        }
    }

    @Override
    public void reset() {
        // Passing zeros changes nothing on screen when both cached scores are already zero.
        setScores(0, 0);
    }

    @Override
    protected void init() {
        super.init();
        // bindViews must run before initAnimators, since the animators target the score texts it
        // looks up.
        boardView = inflate(getContext(), R.layout.hani_view_window_pk_relay_score_board, this);
        bindViews(boardView);
        initAnimators();
    }

    private void initAnimators() {
        // Drives TextView.setTextSize(float) by property name, in sp, from 13 to 28 and back to 13
        // over 500 ms.
        anchorAnimator = ObjectAnimator.ofFloat(anchorScoreText, "textSize", 13, 28, 13);
        anchorAnimator.setInterpolator(new DecelerateInterpolator());
        anchorAnimator.setDuration(500);
        opponentAnimator = ObjectAnimator.ofFloat(opponentScoreText, "textSize", 13, 28, 13);
        opponentAnimator.setInterpolator(new DecelerateInterpolator());
        opponentAnimator.setDuration(500);
    }

    private void bindViews(View boardView) {
        ImageView boardImageView = (ImageView) boardView.findViewById(R.id.iv_pk_arena_score_board);
        anchorScoreText = (TextView) boardView.findViewById(R.id.tv_pk_arena_anchor_score);
        opponentScoreText = (TextView) boardView.findViewById(R.id.tv_pk_arena_opponent_score);
        // Kept in a field so the round switches and isProgressComplete can talk to the same
        // drawable.
        drawable = new PkRelayProgressDrawable();
        boardImageView.setImageDrawable(drawable);
        ourRoundText = (TextView) boardView.findViewById(R.id.our_value);
        otherRoundText = (TextView) boardView.findViewById(R.id.other_value);
        leftTarget = boardView.findViewById(R.id.left_target);
        rightTarget = boardView.findViewById(R.id.right_target);
    }

    public void setAnchorScore(long score) {
        setScores(score, opponentScore);
    }

    public void setOpponentScore(long score) {
        setScores(anchorScore, score);
    }

    public long getAnchorScore() {
        return anchorScore;
    }

    public long getOpponentScore() {
        return opponentScore;
    }

    /**
     * Example: with cached scores 10 and 4, setScores(12, 4) sets the anchor text to "12" and
     * pulses it, leaves the opponent text alone, then caches 12 and 4.
     */
    public void setScores(long anchorScore, long opponentScore) {
        if (anchorScore != this.anchorScore) {
            anchorScoreText.setText(String.valueOf(anchorScore));
            // Starting an animator that is already running restarts the pulse from 13.
            anchorAnimator.start();
        }
        if (opponentScore != this.opponentScore) {
            opponentScoreText.setText(String.valueOf(opponentScore));
            opponentAnimator.start();
        }
        this.anchorScore = anchorScore;
        this.opponentScore = opponentScore;
    }

    public void showOurRound() {
        otherRoundText.setVisibility(GONE);
        ourRoundText.setVisibility(VISIBLE);
        drawable.showOurRound();
        // Our round asks for the right-hand marker, which depends on the opponent's score.
        setRoundLayoutParams(true);
        PelrovelLog.d("PkRelay", "setOtherRound ourRoundText=" + ourRoundText.getVisibility() + " otherRoundText=" + otherRoundText.getVisibility());
    }

    /**
     * With right true the right marker shows unless the opponent score is 0 or below; with false
     * the left marker shows unless the anchor score is 0 or below; in those cases both are hidden.
     */
    private void setRoundLayoutParams(boolean right) {
        if (hasNoScore(right)) {
            leftTarget.setVisibility(GONE);
            rightTarget.setVisibility(GONE);
        } else if (right) {
            leftTarget.setVisibility(GONE);
            rightTarget.setVisibility(VISIBLE);
        } else {
            leftTarget.setVisibility(VISIBLE);
            rightTarget.setVisibility(GONE);
        }
    }

    public void showOtherRound() {
        otherRoundText.setVisibility(VISIBLE);
        ourRoundText.setVisibility(GONE);
        drawable.showOtherRound();
        setRoundLayoutParams(false);
        PelrovelLog.d("PkRelay", "setOtherRound ourRoundText=" + ourRoundText.getVisibility() + " otherRoundText=" + otherRoundText.getVisibility());
    }

    /**
     * The right side maps to opponentScore and the left to anchorScore, and a negative value
     * counts as no score too.
     */
    private boolean hasNoScore(boolean right) {
        if (right) {
            return opponentScore <= 0;
        }
        return anchorScore <= 0;
    }

    public boolean isProgressComplete() {
        return drawable.isProgressComplete();
    }

    @Override
    public int getWindowType() {
        return 23;
    }
}
