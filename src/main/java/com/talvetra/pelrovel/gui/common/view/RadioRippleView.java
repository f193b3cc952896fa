package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talvetra.pelrovel.gui.view.VoiceRippleView;

/**
 * The ripple around a speaker's avatar in an audio room: each loud enough volume report adds a
 * ring. Volumes come either as 0..1 or as 0..255.
 */
public class RadioRippleView extends VoiceRippleView {

    private static final float MIN_GAIN = 0.1f;

    public RadioRippleView(Context context) {
        super(context);
    }

    public RadioRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioRippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVolume(int volume) {
        updateVolume(volume);
    }

    public void updateVolume(float volume) {
        float gain = volume > 1f ? volume / 255f : volume;
        if (gain >= MIN_GAIN) {
            addRipple(Math.min(1f, gain), false);
        }
    }

    /**
     * Same as updateVolume.
     */
    public void a(float volume) {
        updateVolume(volume);
    }
}
