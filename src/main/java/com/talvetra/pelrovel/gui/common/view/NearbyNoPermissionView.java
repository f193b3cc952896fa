/*
 * A panel with an enable-location button, a title, a description and two images. Pressing the
 * robot layout scales the thorn image up to 1.1 and swaps the doll picture; release or cancel
 * scales it back to 1.0 and restores the picture. Press and release share one animator field, and
 * each cancels the running animation and starts from the thorn's current scale, so the size never
 * jumps. The button is exposed through getmEnableBtn so the caller can attach its own handling.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class NearbyNoPermissionView extends FrameLayout {

    static final float SCALE_NORMAL  = 1.0f;
    static final float SCALE_PRESSED = 1.1f;
    /**
     * Durations in milliseconds: 60 ms to grow on press, 80 ms to shrink on release.
     */
    static final int DURATION_PRESS = 60;
    static final int DURATION_RELEASE = 80;
    /**
     * Holds whichever scale animation started last, so the next one can cancel it.
     */
    ValueAnimator scaleAnimator;

    FrameLayout robotLayout;
    Button enableButton;
    ImageView thornImage;
    ImageView dollImage;
    TextView titleText;
    TextView descText;

    public NearbyNoPermissionView(Context context) {
        // Both shorter constructors pass on to the three-argument one with defStyleAttr 0, so
        // inflation and setup happen in one place.
        this(context, null, 0);
    }

    public NearbyNoPermissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearbyNoPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.hani_view_nearyby_no_permission, this);

        robotLayout = (FrameLayout) findViewById(R.id.robot_layout);
        robotLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN takes the gesture, so the matching UP or CANCEL
                // events reach this listener. Other actions, such as MOVE, return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playPressAnimation();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    playReleaseAnimation();
                    return true;
                }
                return false;
            }
        });
        enableButton = (Button) findViewById(R.id.enable_location_btn);
        thornImage = (ImageView) findViewById(R.id.view_common_empty_iv_thorn);
        dollImage = (ImageView) findViewById(R.id.view_common_empty_iv_doll);
        titleText = (TextView) findViewById(R.id.view_common_empty_tv_title);
        descText = (TextView) findViewById(R.id.view_common_empty_tv_desc);

        // Sets a known starting scale of 1.0 for the first press animation to start from.
        thornImage.setScaleX(SCALE_NORMAL);
        thornImage.setScaleY(SCALE_NORMAL);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setDesc(String desc) {
        descText.setText(desc);
    }

    /**
     * These overloads take string resource ids.
     */
    public void setTitle(int title) {
        titleText.setText(title);
    }

    public void setDesc(int desc) {
        descText.setText(desc);
    }

    private void playPressAnimation() {
        // Cancelling leaves the thorn at its current scale. The new animator starts from
        // getScaleX, so a release 30 ms into a press at about 1.05 animates from 1.05 down to 1.0
        // over 80 ms.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        scaleAnimator = ValueAnimator.ofFloat(thornImage.getScaleX(), SCALE_PRESSED);
        scaleAnimator.setDuration(DURATION_PRESS);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float)animation.getAnimatedValue();
                thornImage.setScaleX(v);
                thornImage.setScaleY(v);
            }
        });
        scaleAnimator.start();
        // The doll image changes at once; only the thorn is animated.
        dollImage.setImageResource(R.drawable.hani_img_empty_p);
    }

    private void playReleaseAnimation() {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        scaleAnimator = ValueAnimator.ofFloat(thornImage.getScaleX(), SCALE_NORMAL);
        scaleAnimator.setDuration(DURATION_RELEASE);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float)animation.getAnimatedValue();
                thornImage.setScaleX(v);
                thornImage.setScaleY(v);
            }
        });
        scaleAnimator.start();
        dollImage.setImageResource(R.drawable.hani_img_empty_n);
    }

    public Button getmEnableBtn(){
        return enableButton;
    }
}
