/*
 * Shows four beauty sliders (skin light, skin smooth, face thin, eye) and turns each slider
 * position into a float in steps of PROGRESS_STEP. setData loads saved PublishSettings values into
 * the bars without notifying anyone; only drags by the user reach the BeautySettingsListener. A
 * single seekbar listener serves all four bars and also swaps each thumb between an active and a
 * closed drawable. setTouchToastEnabled can freeze every bar so that touching one only shows a
 * toast.
 */
package com.talvetra.pelrovel.gui.view.anchortool;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.performance.LivePerformanceLevel;
import com.talvetra.pelrovel.sdk.R;

/**
 * Description:美颜设置view
 */
public class BeautySettingsView extends FrameLayout implements IAnchorToolView {

    SeekBar skinLightBar;
    SeekBar skinSmoothBar;
    SeekBar faceThinBar;
    SeekBar faceEyeBar;

    /**
     * Settings units per seekbar step: progress 2 stands for 0.5 and progress 4 for 1.0.
     */
    static final float PROGRESS_STEP = 0.25f;

    /**
     * May be null, in which case slider moves are not reported.
     */
    BeautySettingsListener listener;

    boolean toastEnabled;
    String toastText;
    View topLayout;
    View bottomLayout;

    public BeautySettingsView(Context context) {
        super(context);
        initView(context);
    }

    public BeautySettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BeautySettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BeautySettingsView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.hani_view_anchor_tool_beauty_settings, this);
        topLayout = findViewById(R.id.ll_top);
        bottomLayout = findViewById(R.id.ll_bottom);

        // When LivePerformanceLevel reports the version as unsupported, the bottom group is
        // removed and the top group is centred both ways in the frame.
        if (!LivePerformanceLevel.isVersionSupported()) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) topLayout.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            topLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.GONE);
        }

        skinLightBar = (SeekBar) (findViewById(R.id.seekbar_skin_light));
        skinSmoothBar = (SeekBar) (findViewById(R.id.seekbar_skin_smooth));
        faceThinBar = (SeekBar) (findViewById(R.id.seekbar_face_thin));
        faceEyeBar = (SeekBar) (findViewById(R.id.seekbar_face_eye));
        // One shared listener serves all four bars; onProgressChanged tells them apart by
        // comparing the SeekBar reference.
        skinLightBar.setOnSeekBarChangeListener(seekBarListener);
        skinSmoothBar.setOnSeekBarChangeListener(seekBarListener);
        faceThinBar.setOnSeekBarChangeListener(seekBarListener);
        faceEyeBar.setOnSeekBarChangeListener(seekBarListener);

        // The thumb is set here from the inflated progress because the change listener only runs
        // on later progress changes.
        skinLightBar.setThumb(getContext().getResources().getDrawable(
                skinLightBar.getProgress() > 0 ? R.drawable.hani_live_btn_filter_bar : R.drawable
                        .hani_live_btn_filter_bar_close));
        skinSmoothBar.setThumb(getContext().getResources().getDrawable(
                skinSmoothBar.getProgress() > 0 ? R.drawable.hani_live_btn_filter_bar : R
                        .drawable.hani_live_btn_filter_bar_close));
        faceThinBar.setThumb(getContext().getResources().getDrawable(
                faceThinBar.getProgress() > 0 ? R.drawable.hani_live_btn_filter_bar : R.drawable
                        .hani_live_btn_filter_bar_close));
        faceEyeBar.setThumb(getContext().getResources().getDrawable(
                faceEyeBar.getProgress() > 0 ? R.drawable.hani_live_btn_filter_bar : R.drawable
                        .hani_live_btn_filter_bar_close));
    }

    public void setData(PublishSettings settings) {
        // A value is divided by 0.25 and truncated, then capped at progress 4: 0.6 gives 2.4, then
        // 2, which reads back as 0.5. Values of 1.0 and above all land on 4.
        skinLightBar.setProgress(Math.min(4, (int) (settings.getSkinLight() / PROGRESS_STEP)));
        skinSmoothBar.setProgress(Math.min(4, (int) (settings.getSkinSmooth() / PROGRESS_STEP)));
        faceThinBar.setProgress(Math.min(4, (int) (settings.getFaceThin() / PROGRESS_STEP)));
        faceEyeBar.setProgress(Math.min(4, (int) (settings.getFaceEye() / PROGRESS_STEP)));
    }

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This runs before the fromUser check, so progress set by setData also switches the
            // thumb to match the bar.
            seekBar.setThumb(getContext().getResources().getDrawable(
                    progress > 0 ? R.drawable.hani_live_btn_filter_bar : R.drawable
                            .hani_live_btn_filter_bar_close));

            // Changes made in code, such as those from setData, stop here and are not reported
            // back to the listener.
            if (!fromUser) {
                return;
            }

            if (listener == null) {
                return;
            }

            // Progress 3 becomes 0.75.
            float value = progress * PROGRESS_STEP;

            if (seekBar == skinLightBar) {
                listener.onSkinLightChanged(value);
            } else if (seekBar == skinSmoothBar) {
                listener.onSkinSmoothChanged(value);
            } else if (seekBar == faceThinBar) {
                listener.onFaceThinChanged(value);
            } else if (seekBar == faceEyeBar) {
                listener.onFaceEyeChanged(value);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every touch event, so the SeekBar never moves while this
            // listener is attached. The toast shows once per gesture, on ACTION_DOWN only.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Toaster.showShortText(toastText);
            }

            return true;
        }
    };

    public void setTouchToastEnabled(boolean enable, String text) {
        toastEnabled = enable;
        toastText = text;

        // Passing null gives the seekbars back their own touch handling. The text is stored even
        // when disabling.
        if (enable) {
            skinLightBar.setOnTouchListener(touchListener);
            skinSmoothBar.setOnTouchListener(touchListener);
            faceThinBar.setOnTouchListener(touchListener);
            faceEyeBar.setOnTouchListener(touchListener);
        } else {
            skinLightBar.setOnTouchListener(null);
            skinSmoothBar.setOnTouchListener(null);
            faceThinBar.setOnTouchListener(null);
            faceEyeBar.setOnTouchListener(null);
        }
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.hani_anchor_tool_beauty_title);
    }

    @Override
    public void save() {

    }

    /**
     * Replaces any earlier listener; null stops reporting.
     */
    public void setBeautySettingsListener(BeautySettingsListener listener) {
        this.listener = listener;
    }

    /**
     * Every value passed to these methods is a slider progress times PROGRESS_STEP.
     */
    public interface BeautySettingsListener {
        void onSkinLightChanged(float value);

        void onSkinSmoothChanged(float value);

        void onFaceThinChanged(float value);

        void onFaceEyeChanged(float value);
    }
}
