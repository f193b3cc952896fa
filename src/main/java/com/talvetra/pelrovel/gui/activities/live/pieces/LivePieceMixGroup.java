/*
 * Frame that wraps the piece view together with a star-animation background layer, and controls
 * the group's own visibility and vertical offset. Each show cancels a pending hide task from
 * goneView, makes the group visible and delegates to LivePieceView. goneView starts the piece's
 * 300 ms slide-out. 310 ms later it hides the group, clears its offset and drops the star
 * background.
 */
package com.talvetra.pelrovel.gui.activities.live.pieces;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class LivePieceMixGroup extends FrameLayout {

    //小星星动画背景的跟布局
    FrameLayout mLayoutRoot;

    //碎片View
    LivePieceView mPieceView;

    //goneView 中延迟执行的隐藏任务
    private Runnable mGoneTask;

    public LivePieceMixGroup(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LivePieceMixGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LivePieceMixGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LivePieceMixGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflates the layout into this frame so both children can be found by id. The casts
        // assume the layout declares these types.
        inflate(context, R.layout.hani_view_piece_mix, this);
        mLayoutRoot = (FrameLayout) findViewById(R.id.live_piece_bg);
        mPieceView = (LivePieceView) findViewById(R.id.live_piece_view);
    }

    public void transLationDistance(int distance) {
        try {
            // Offset equals 136dp minus 18dp minus 50dp minus distance, which is 68dp minus
            // distance. With density 2 and distance 40 this gives 136 − 40 = 96 px downward. Any
            // exception leaves the previous offset in place.
            float tran = PelrovelKit.dpToPx(136.0F) - PelrovelKit.dpToPx(18.0F) - distance - PelrovelKit.dpToPx(50.0F);
            setTranslationY(tran);
        } catch (Exception e) {
            //ignore
        }
    }

    public void showDynmicAnimation(String name, String iconUrl, int stock, String action) {
        // Cancels a hide posted by goneView, so a show that follows a hide is not undone when the
        // 310 ms task fires.
        mLayoutRoot.removeCallbacks(mGoneTask);
        this.setVisibility(VISIBLE);
        try {
            //播放星星动画
            mLayoutRoot.setVisibility(VISIBLE);
            Drawable background = mLayoutRoot.getBackground();
            if (null == background) {
                // The frame animation is attached only when no background is present, which
                // includes after goneView has cleared it.
                mLayoutRoot.setBackgroundResource(R.drawable.hani_anim_piece_stars_effect);
                background = mLayoutRoot.getBackground();
            }
            // Stopping before starting makes the animation replay from its first frame. The cast
            // assumes an AnimationDrawable, and any failure is swallowed.
            if (null != background) {
                ((AnimationDrawable) background).stop();
                ((AnimationDrawable) background).start();
            }
        } catch (Exception e) {
            //ignore
        }
        // Hides the star layer after 550 ms. This runnable is not stored, so
        // removeCallbacks(mGoneTask) cannot cancel it.
        mLayoutRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLayoutRoot.setVisibility(GONE);
            }
        }, 550);
        mPieceView.showDynmicAnimation(name, iconUrl, stock, action);
    }

    public void showStaticAnimation(String name, String iconUrl, int stock, String action) {
        mLayoutRoot.removeCallbacks(mGoneTask);
        this.setVisibility(VISIBLE);
        mPieceView.showStaticAnimation(name, iconUrl, stock, action);
    }

    public void goneView() {
        mPieceView.goneView();
        mGoneTask = new Runnable() {
            @Override
            public void run() {
                LivePieceMixGroup.this.setVisibility(GONE);
                LivePieceMixGroup.this.setTranslationY(0);
                // Clearing the background makes the next dynamic show set the star animation
                // again.
                mLayoutRoot.setBackgroundDrawable(null);
            }
        };
        mLayoutRoot.postDelayed(mGoneTask, 310);
    }

    public void goneViewWithoutAnimator() {
        // Hides at once. It does not run the piece slide-out, reset the offset or cancel pending
        // tasks.
        this.setVisibility(GONE);
    }

    public void updateViewData(String name, String iconUrl, String action, int stock) {
        mPieceView.updateViewData(name, iconUrl, action, stock);
    }
}
