/*
 * Window view shown during audio mode. It inflates a layout with an avatar and two mode labels
 * into itself, and a tap on the video-mode label is forwarded to the registered
 * SwitchToVideoListener. setAbsLiveController fills the avatar from the controller's live data.
 * When the activity is in office mode, the profile cover replaces the selected star's image.
 * avatarView is assigned in init, so init has to run before setAbsLiveController writes to it.
 */
package com.talvetra.pelrovel.connect.audio.notwifiplay;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.R;

public class AudioModeWindowView extends AbsWindowView implements MvpView {
    private View rootView;
    private PelrovelImageView avatarView;
    private LottieAnimationView animationView;
    private TextView currentModeText, videoModeText;
    private SwitchToVideoListener switchListener;
    private AbsLiveController liveController;

    public AudioModeWindowView(Context context) {
        super(context);
    }

    public AudioModeWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioModeWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioModeWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        super.init();
        // Passing this as the root attaches the inflated layout directly to this view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.hani_view_window_voice_view, this);
        setBackgroundResource(R.drawable.hani_bg_voice_window_bg);

        avatarView = (PelrovelImageView) rootView.findViewById(R.id.voice_id_avator);

        currentModeText = (TextView) rootView.findViewById(R.id.voice_id_current_mode);
        videoModeText = (TextView) rootView.findViewById(R.id.voice_id_video_mode);

        // Taps before a listener is set are ignored because of the null check.
        videoModeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null) switchListener.onSwitchToVideo();
            }
        });
    }

    @Override
    public int getWindowType() {
        return 13;
    }

    public void setAudioType(boolean noWifi) {
    }

    public void setAbsLiveController(AbsLiveController liveController) {
        this.liveController = liveController;

        // A null controller is still stored but leaves the avatar unchanged.
        if (this.liveController == null) return;
        if (this.liveController.getLiveData() != null && this.liveController.getLiveData().getSelectedStar() != null) {
            String avatar = this.liveController.getLiveData().getSelectedStar().getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                // The star's avatar value goes through getAlbumSmallImageUrl before being parsed,
                // and an empty value leaves the image untouched.
                avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(avatar)));
            }
        }

        // In office mode the profile cover is used as given, and because it is set second it
        // overrides the star's image when both exist.
        if (this.liveController.getLiveActivity() != null && this.liveController.getLiveActivity().getMode() != null && this.liveController.getLiveActivity().getMode().isOffice()) {
            if (this.liveController.getLiveData() != null && this.liveController.getLiveData().getProfile() != null) {
                String avatar = this.liveController.getLiveData().getProfile().getCover();
                if (!TextUtils.isEmpty(avatar)) {
                    avatarView.setImageURI(Uri.parse(avatar));
                }
            }
        }
    }

    public void setSwitchToVideoListener(SwitchToVideoListener listener) {
        this.switchListener = listener;
    }

    /**
     * Callback fired from the video-mode label's click handler.
     */
    public interface SwitchToVideoListener {
        void onSwitchToVideo();
    }


}
