/*
 * Shows three scores as an animated three-part bar by placing a PkMoreProgressDrawable in an image
 * view. It keeps its own copy of the scores, so updateScore can change one of them and still pass
 * all three to the drawable, whose updateValues restarts the animation.
 */
package com.talvetra.pelrovel.connect.pkmore.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class PkMoreScoreBoardView extends PkMoreBaseWindowView {

    private View rootView;
    private ImageView boardImage;
    private PkMoreProgressDrawable progressDrawable;

    private long scoreLeft;
    private long scoreMiddle;
    private long scoreRight;

    public PkMoreScoreBoardView(Context context) {
        super(context);
    }

    public PkMoreScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkMoreScoreBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkMoreScoreBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initViews() {
        // Stops the bar and clears the stored scores; the drawable keeps its last counts until new
        // ones are pushed.
        progressDrawable.cancelAnimation();
        scoreLeft = 0;
        scoreMiddle = 0;
        scoreRight = 0;
    }

    @Override
    public void initListeners() {
        // Zeros give a zero total, so the bar animates to its default split.
        updateScores(0, 0, 0);
    }

    @Override
    protected void init() {
        super.init();
        rootView = inflate(getContext(), R.layout.hani_view_window_pk_more_score_board, this);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        boardImage = view.findViewById(R.id.iv_pk_arena_score_board);
        progressDrawable = new PkMoreProgressDrawable(0, 0, 0, BitmapFactory.decodeResource(PelrovelKit.getAppResources(), R.drawable.hani_pk_more_shape_thumb));
        boardImage.setImageDrawable(progressDrawable);
    }

    /**
     * Types 0, 1 and 2 select left, middle and right; any other value changes nothing but still
     * restarts the animation toward unchanged targets.
     */
    public void updateScore(long score, int scoreType) {
        switch (scoreType) {
            case 0:
                scoreLeft = score;
                break;
            case 1:
                scoreMiddle = score;
                break;
            case 2:
                scoreRight = score;
                break;
            default:
                break;
        }
        progressDrawable.updateValues(scoreLeft, scoreMiddle, scoreRight);
    }

    public void updateScores(long scoreLeft, long scoreMiddle, long scoreRight) {
        this.scoreLeft = scoreLeft;
        this.scoreMiddle = scoreMiddle;
        this.scoreRight = scoreRight;
        progressDrawable.updateValues(scoreLeft, scoreMiddle, scoreRight);
    }

    @Override
    public int getWindowType() {
        return 36;
    }
}
