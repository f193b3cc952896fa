package com.talvetra.pelrovel.radioconnect.pk.arena.anchor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.talvetra.pelrovel.radioconnect.normal.view.NomalConnectBackGroundView;

/**
 * Background behind an audio room PK, as the normal audio link draws it.
 */
public class RadioPkArenaBackgroundView extends NomalConnectBackGroundView {

    public RadioPkArenaBackgroundView(Context context) {
        super(context);
    }

    public RadioPkArenaBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioPkArenaBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RadioPkArenaBackgroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private PkAudioTimerListener pkAudioTimerListener;
    private int closeViewVisibility = View.VISIBLE;
    private int pkIconVisibility = View.VISIBLE;
    private float volumeProgress;

    public void setPkAudioTimerListener(PkAudioTimerListener listener) {
        this.pkAudioTimerListener = listener;
    }

    public PkAudioTimerListener getPkAudioTimerListener() {
        return pkAudioTimerListener;
    }

    public void setCloseViewVisibility(int visibility) {
        this.closeViewVisibility = visibility;
    }

    public int getCloseViewVisibility() {
        return closeViewVisibility;
    }

    public void setPKIconVisibility(int visibility) {
        this.pkIconVisibility = visibility;
    }

    public int getPKIconVisibility() {
        return pkIconVisibility;
    }

    /**
     * The bar between the two sides: base plus this volume's share of width, capped at width.
     */
    public void updateVolume(float base, int volume, float width) {
        volumeProgress = Math.min(width, base + volume / 255f * width);
    }

    public float getVolumeProgress() {
        return volumeProgress;
    }

    public void reset() {
        pkIconVisibility = View.VISIBLE;
        volumeProgress = 0;
    }

    /**
     * Timer events of the arena: an action (1 leave early, 2 leave after the punishment), each
     * tick, and the end of a stage (1 PK, 2 punishment).
     */
    public interface PkAudioTimerListener {
        void onTimerAction(int type);

        void onTimerTick(long millisFinished);

        void onTimerFinish(int type);
    }
}
