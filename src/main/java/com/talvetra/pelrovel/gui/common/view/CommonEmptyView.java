/*
 * An empty-state panel inflated from a layout holding a doll image, a thorn image, a title and a
 * description, which can be set from strings or resource ids. Touching it gives press feedback. On
 * down, the thorn grows to 1.1x over 60 ms and the doll switches to its pressed drawable. On up or
 * cancel, the thorn shrinks back to 1.0x over 80 ms and the normal drawable returns. Press and
 * release share one scaleAnimator, so a new touch always replaces the animation in flight.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class CommonEmptyView extends FrameLayout {
    /**
     * Target scales, plus press and release durations in milliseconds.
     */
    static final float PRESSED_SCALE = 1.1f;
    static final float NORMAL_SCALE = 1.0f;
    static final int PRESS_DURATION = 60;
    static final int RELEASE_DURATION = 80;
    ImageView dollImage;
    ImageView thornImage;
    TextView titleText;
    TextView descText;
    /**
     * Reassigned on each press or release, so it always refers to the latest animation.
     */
    ValueAnimator scaleAnimator;

    public CommonEmptyView(Context context) {
        this(context, null, 0);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.hani_view_common_empty, this);
        thornImage = (ImageView) findViewById(R.id.view_common_empty_iv_thorn);
        dollImage = (ImageView) findViewById(R.id.view_common_empty_iv_doll);
        titleText = (TextView) findViewById(R.id.view_common_empty_tv_title);
        descText = (TextView) findViewById(R.id.view_common_empty_tv_desc);
        // Sets the baseline so the first press animates from exactly 1.0.
        thornImage.setScaleX(1);
        thornImage.setScaleY(1);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setDesc(String desc) {
        descText.setText(desc);
    }

    public void setTitle(int id) {
        titleText.setText(id);
    }

    public void setDesc(int desc) {
        descText.setText(desc);
    }

    private void animatePress() {
        // The running animation is cancelled first so that two animators never write the thorn's
        // scale at the same time.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        // The animation starts from the current scale rather than 1.0. For example, if a release
        // is cut off at 1.04, the next press runs from 1.04 to 1.1 with no visible jump.
        scaleAnimator = ValueAnimator.ofFloat(thornImage.getScaleX(), PRESSED_SCALE);
        scaleAnimator.setDuration(PRESS_DURATION);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float s = (float) animation.getAnimatedValue();
                thornImage.setScaleX(s);
                thornImage.setScaleY(s);
            }
        });
        scaleAnimator.start();
        dollImage.setImageResource(R.drawable.hani_img_empty_p);
    }

    private void animateRelease() {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        // For example, a press released midway at 1.06 shrinks from 1.06 to 1.0 over 80 ms.
        scaleAnimator = ValueAnimator.ofFloat(thornImage.getScaleX(), NORMAL_SCALE);
        scaleAnimator.setDuration(RELEASE_DURATION);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float s = (float) animation.getAnimatedValue();
                thornImage.setScaleX(s);
                thornImage.setScaleY(s);
            }
        });
        scaleAnimator.start();
        dollImage.setImageResource(R.drawable.hani_img_empty_n);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view, so the
        // matching UP or CANCEL can undo the press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            animatePress();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            animateRelease();
            return true;
        } else {
            // Other actions, such as moves, fall through to FrameLayout's default touch handling.
            return super.onTouchEvent(event);
        }
    }
}
