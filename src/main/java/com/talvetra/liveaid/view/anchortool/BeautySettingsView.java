/*
 * Shows four seek bars for beauty levels and converts between each bar's integer progress and a
 * float level in steps of PROGRESS_STEP. setData pushes stored PublishSettings values into the
 * bars, and user drags go out through BeautySettingsListener, one callback per bar. All four bars
 * share one change listener, which works out from the bar instance which callback to fire. The
 * thumb drawable marks whether a bar is at zero, and it is refreshed on every progress change.
 */
package com.talvetra.liveaid.view.anchortool;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.talvetra.liveaid.R;
import com.talvetra.pelrovel.aidmedia.publish.PublishSettings;
import com.talvetra.pelrovel.foundation.util.VersionUtils;

/**
 * 美颜设置
 */

public class BeautySettingsView extends FrameLayout implements IAnchorToolView {
    /**
     * Scale between progress and level: progress 3 means level 0.75, and level 0.6 divided by this
     * gives 2.4, which becomes progress 2.
     */
    static final float PROGRESS_STEP = 0.25f;

    SeekBar skinLightSeekBar;
    SeekBar skinSmoothSeekBar;
    SeekBar faceThinSeekBar;
    SeekBar faceEyeSeekBar;
    View topLayout;
    View bottomLayout;

    BeautySettingsListener beautySettingsListener;

    public BeautySettingsView(Context context) {
        super(context);
        init(context);
    }

    public BeautySettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeautySettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BeautySettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Called by every constructor. It must run before setData, because it assigns the seek bar
     * fields that setData uses.
     */
    public void init(Context context) {
        inflate(context, R.layout.hani_view_anchor_tool_beauty_settings, this);
        topLayout = findViewById(R.id.ll_top);
        bottomLayout = findViewById(R.id.ll_bottom);
        // When face beauty is not supported, the bottom layout is hidden and the top layout is
        // centered in the frame.
        if (!VersionUtils.isFaceBeautySupported()){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            topLayout.setLayoutParams(lp);
            bottomLayout.setVisibility(GONE);
        }
        skinLightSeekBar = (SeekBar) findViewById(R.id.seekbar_skin_light);
        skinSmoothSeekBar = (SeekBar) findViewById(R.id.seekbar_skin_smooth);
        faceThinSeekBar = (SeekBar) findViewById(R.id.seekbar_face_thin);
        faceEyeSeekBar = (SeekBar) findViewById(R.id.seekbar_face_eye);
        // All four bars share one listener, which tells them apart by comparing the bar instance
        // with these fields.
        skinLightSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        skinSmoothSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        faceThinSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        faceEyeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // The thumbs are set here for the progress the layout starts with, because
        // onProgressChanged only runs after a later change.
        skinLightSeekBar.setThumb(getContext().getResources().getDrawable(skinLightSeekBar.getProgress() > 0 ? R.drawable.hani_live_btn_filter_bar : R.drawable.hani_live_btn_filter_bar_close));
        skinSmoothSeekBar.setThumb(getContext().getResources().getDrawable(skinSmoothSeekBar.getProgress() > 0 ? R.drawable.hani_live_btn_filter_bar : R.drawable.hani_live_btn_filter_bar_close));
        faceThinSeekBar.setThumb(getContext().getResources().getDrawable(faceThinSeekBar.getProgress() > 0 ? R.drawable.hani_live_btn_filter_bar : R.drawable.hani_live_btn_filter_bar_close));
        faceEyeSeekBar.setThumb(getContext().getResources().getDrawable(faceEyeSeekBar.getProgress() > 0 ? R.drawable.hani_live_btn_filter_bar : R.drawable.hani_live_btn_filter_bar_close));

    }

    /**
     * Each level is divided by PROGRESS_STEP, cut down to an int and capped at 4. For example, 0.6
     * becomes 2 and 1.3 gives 5.2, which is capped to 4. These programmatic changes update the
     * thumbs but are not reported to the listener.
     */
    public void setData(PublishSettings settings) {
        skinLightSeekBar.setProgress(Math.min(4, (int) (settings.getSkinLightLevel() / PROGRESS_STEP)));
        skinSmoothSeekBar.setProgress(Math.min(4, (int) (settings.getSkinSmoothLevel() / PROGRESS_STEP)));
        faceThinSeekBar.setProgress(Math.min(4, (int) (settings.getFaceThinScale() / PROGRESS_STEP)));
        faceEyeSeekBar.setProgress(Math.min(4, (int) (settings.getFaceEyeScale() / PROGRESS_STEP)));
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.hani_anchor_tool_beauty_title);
    }

    public void setBeautySettingsListener(BeautySettingsListener beautySettingsListener) {
        this.beautySettingsListener = beautySettingsListener;
    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The thumb is updated before the fromUser check, so bars changed by setData also show
            // the right zero or nonzero thumb.
            seekBar.setThumb(getContext().getResources().getDrawable(progress > 0 ? R.drawable.hani_live_btn_filter_bar : R.drawable.hani_live_btn_filter_bar_close));
            // Only user drags are reported, so setData does not echo stored values back to the
            // listener.
            if (!fromUser) return;
            if (beautySettingsListener == null) return;
            // The reverse of setData's conversion: for example, progress 2 is sent as 0.5.
            float level = progress * PROGRESS_STEP;
            if (seekBar == skinLightSeekBar) {
                beautySettingsListener.onSkinLightChanged(level);
            } else if (seekBar == skinSmoothSeekBar) {
                beautySettingsListener.onSkinSmoothChanged(level);
            } else if (seekBar == faceThinSeekBar) {
                beautySettingsListener.onFaceThinChanged(level);
            } else if (seekBar == faceEyeSeekBar) {
                beautySettingsListener.onFaceEyeChanged(level);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Nothing is cached here. The levels leave this view only through the listener callbacks.
     */
    @Override
    public void save() {
    }

    public interface BeautySettingsListener {
        void onSkinLightChanged(float skinLight);

        void onSkinSmoothChanged(float skinSmooth);

        void onFaceThinChanged(float faceThin);

        void onFaceEyeChanged(float faceEye);
    }
}
