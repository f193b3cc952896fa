/*
 * Shows one of two microphone icons from an inflated layout and swaps them when the visible one is
 * tapped. Each tap shows a toast, flips which icon is visible and tells the listener. Taps do
 * nothing until setAudioMuteListener has stored a non-null listener. setAudioMute sets the icons
 * directly, with no toast and no listener call, so callers can match the button to outside state.
 */
package com.talvetra.pelrovel.gui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.sdk.R;

public class AudioMuteButton extends FrameLayout {

    ImageView micEnableView;
    ImageView micUnableView;
    AudioMuteListener listener;

    public AudioMuteButton(@NonNull Context context) {
        this(context, null);
    }

    public AudioMuteButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioMuteButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioMuteButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hani_view_audio_mute_btn, this);
        micEnableView = (ImageView) findViewById(R.id.phone_live_iv_microphone_enable);
        micUnableView = (ImageView) findViewById(R.id.phone_live_iv_microphone_unable);

        // Tapping micEnableView shows micUnableView and calls unmuteClick. This is the same icon
        // state that setAudioMute(false) produces.
        micEnableView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    Toaster.showShortResId(R.string.hani_mute_closed);
                    micUnableView.setVisibility(VISIBLE);
                    micEnableView.setVisibility(GONE);
                    listener.unmuteClick();
                }
            }
        });
        // Tapping micUnableView shows micEnableView and calls muteClick. This matches
        // setAudioMute(true).
        micUnableView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    Toaster.showShortResId(R.string.hani_mute_opened);
                    micEnableView.setVisibility(VISIBLE);
                    micUnableView.setVisibility(GONE);
                    listener.muteClick();
                }
            }
        });

        // Only micUnableView is forced visible at start. micEnableView keeps whatever visibility
        // the layout gives it.
        micUnableView.setVisibility(VISIBLE);
    }


    public interface AudioMuteListener {
        void muteClick();

        void unmuteClick();
    }

    /**
     * In this method true means micEnableView is visible.
     */
    public void setAudioMute(boolean isMute) {
        if (isMute) {
            micEnableView.setVisibility(View.VISIBLE);
            micUnableView.setVisibility(View.GONE);
        } else {
            micUnableView.setVisibility(View.VISIBLE);
            micEnableView.setVisibility(View.GONE);
        }
    }

    public void setAudioMuteListener(AudioMuteListener audioMuteListener) {
        this.listener = audioMuteListener;
    }
}
