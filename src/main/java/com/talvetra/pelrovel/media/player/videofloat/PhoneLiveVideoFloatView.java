/*
 * Shows a live stream in a small floating window that switches between a video layout and an audio
 * layout with a cover image and a wave animation. A player comes in through attachPlayer or
 * setPlayer. That releases any earlier player, moves the player's view into the container, picks
 * display and render modes, and wires up the controller and the live-end and orientation
 * listeners. A tap either restarts a failed stream or opens the player's room. Closing cancels the
 * animation, adds the time spent to the last-room record, removes the window through
 * VideoFloatManager, posts an exit request and releases the player. The detached flag is shared by
 * the window callbacks, the tap and the close, so the time spent is added only once across tap and
 * close.
 */
package com.talvetra.pelrovel.media.player.videofloat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.talvetra.pelrovel.api.RoomPExitRoomRequest;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.VersionUtils;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IjkLivePlayer;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.fabricstatistic.FabricHelper;

public class PhoneLiveVideoFloatView extends BaseVideoFloatView {

    private FrameLayout playerContainer;
    private ImageView closeButton;
    private PhoneLiveVideoFloatController playerController;
    private ILivePlayer livePlayer;
    /**
     * Set to true once the view leaves its window or a tap has been handled; onClick2 returns
     * early on it, and onClose skips the duration update when it is already set.
     */
    private boolean detached = false;
    /**
     * Source tag passed to the room screen when the float is tapped; setRequestedSrc falls back to
     * this default for a null or empty value.
     */
    private String requestedSrc = "littleVideo";
    private View floatBackground;
    private ImageView audioCloseButton;
    private PelrovelImageView audioUserImage;
    private ViewStub audioLayoutStub;
    private LottieAnimationView radioWaveAnimation;

    public PhoneLiveVideoFloatView(Context context) {
        super(context);
        inflate(context, R.layout.hani_view_phone_live_video_float, this);
        playerContainer = findViewById(R.id.hani_view_phone_live_video_float_player_container);

        playerController = findViewById(R.id.hani_view_phone_live_video_float_player_controller);
        closeButton = findViewById(R.id.hani_view_phone_live_video_float_iv_close);
        floatBackground = findViewById(R.id.hani_live_float_bg);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        setKeepScreenOn(true);
        setVisibility(VISIBLE);
        // Starts in video mode, so the video widgets are shown; the audio stub is not inflated
        // yet, so the audio layout is left untouched.
        setAudioMode(false, "");
    }

    /**
     * Switches the widgets between the audio and video layouts and records the mode in radio,
     * which onClose later sends with the exit request. The audio layout is inflated on the first
     * audio request only; until then, video mode touches only the widgets that always exist. The
     * cover is applied only in audio mode and only when it is non-empty, so an empty value keeps
     * the previous image.
     */
    public void setAudioMode(boolean audioMode, String audioCover) {
        radio = audioMode;
        // 音频布局初始化
        if (audioMode && audioLayoutStub == null) {
            audioLayoutStub = findViewById(R.id.audio_float_layout);
            View audioLayout = audioLayoutStub.inflate();
            audioUserImage = audioLayout.findViewById(R.id.hani_live_float_user_image);
            audioCloseButton = audioLayout.findViewById(R.id.hani_live_float_audio_close);
            radioWaveAnimation = audioLayout.findViewById(R.id.hani_float_radio_wave);
            audioCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭窗口
                    onClose();
                }
            });
        }

        closeButton.setVisibility(audioMode ? GONE : VISIBLE);

        // In audio mode the player container is INVISIBLE rather than GONE, so it keeps its place
        // in the layout while hidden.
        playerContainer.setVisibility(audioMode ? INVISIBLE : VISIBLE);
        floatBackground.setVisibility(audioMode ? GONE : VISIBLE);
        playerController.setVisibility(audioMode ? GONE : VISIBLE);

        if (audioLayoutStub != null) {
            // After inflation, visibility set on the ViewStub is applied to the inflated layout.
            audioLayoutStub.setVisibility(audioMode ? VISIBLE : GONE);
            if (!TextUtils.isEmpty(audioCover) && audioMode) {
                audioUserImage.setImageURI(Uri.parse(audioCover));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * Handles a tap. State -1 restarts the stream and leaves the float open; this branch ignores
     * the detached guard. Otherwise only the first tap acts. With no player the float closes. With
     * a player that has no room info, that player is released. With room info, the time spent is
     * recorded and that room is opened with requestedSrc; in that case the field is cleared
     * without calling release.
     */
    @Override
    protected void onClick2() {
        if (livePlayer != null && livePlayer.getState() == -1) {
            livePlayer.restartPlay();
        } else {
            if (detached) {
                return;
            }
            detached = true;
            if (livePlayer == null) {
                onClose();
            } else if (livePlayer.getPlayerInfo() == null) {
                livePlayer.release();
                livePlayer = null;
            } else {
                updateEnterRoomDuration();

                ActivityDispatcher.gotoLiveRoom(getContext(), livePlayer.getPlayerInfo().roomId, requestedSrc);
                livePlayer = null;
            }
        }
    }

    /**
     * Tears the float down in this order: stop the animation, add the elapsed time unless a tap
     * already did, mark the view as handled, then remove the window. If a player is held, it posts
     * the room exit request with the publish and audio flags as 1 or 0, releases the player, and
     * tells PlayerManager that play stopped. A second call finds livePlayer null and skips the
     * player steps.
     */
    @Override
    public void onClose() {

        if (radioWaveAnimation != null) {
            radioWaveAnimation.cancelAnimation();
        }
        if (!detached) {
            updateEnterRoomDuration();
        }
        detached = true;
        VideoFloatManager.getInstance().hidePhoneFloat(getContext());
        if (livePlayer != null) {
            if (livePlayer.getPlayerInfo() != null) {
                new RoomPExitRoomRequest(livePlayer.getPlayerInfo().roomId, livePlayer.getPlayerInfo().isPublish ? 1 : 0,
                        radio ? 1 : 0, "live_float_window", livePlayer.getPlayerInfo().originSrc)
                        .post(null);
            }
            livePlayer.release();
            livePlayer = null;
            PlayerManager.getInstance().onPlayStop();
        }
    }


    /**
     * Adds the milliseconds since createTime to the stored last-seen total; for example, lastSeen
     * 60000 with the float created 15000 ms ago becomes 75000. Nothing is recorded when there is
     * no last-room info.
     */
    private void updateEnterRoomDuration() {
        GlobalData.LastEnterRoomInfo lastEnterRoomInfo = GlobalData.getInstance().getLastEnterRoomInfo();
        if (lastEnterRoomInfo != null) {
            lastEnterRoomInfo.setLastSeen(lastEnterRoomInfo.getLastSeen() + (System.currentTimeMillis() - createTime));
        }
    }

    @Override
    public void setPlayer(final ILivePlayer player) {

        this.attachPlayer(player, false, "");
    }

    /**
     * The layout mode is applied first, even when player is null. After that, any earlier player
     * is released and the container is emptied before the new player is stored.
     */
    public void attachPlayer(final ILivePlayer player, final boolean audio, String cover) {
        // 先设置音频窗口
        setAudioMode(audio, cover);

        if (player == null) {
            return;
        }

        player.setCustomLayout(null);

        if (livePlayer != null) {
            livePlayer.release();
            livePlayer = null;
        }

        this.playerContainer.removeAllViews();

        View view = (View) player;

        // A view can have only one parent, so it is taken from its current one before being added
        // here; in audio mode it stays out of the container.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        if (!audio) {
            playerContainer.addView(view);
        }

        // Mode 1 is chosen only when the height is positive and width divided by height exceeds
        // 0.625; a zero height goes straight to mode 2 without dividing.
        if (player.getVideoHeight() > 0 && (player.getVideoWidth() / player.getVideoHeight() > 0.625f)) {
            player.setDisplayMode(1);
        } else {
            player.setDisplayMode(2);
        }
        if (VersionUtils.needTextureView()) {
            // 强制使用TextureView
            player.setRenderMode(ILivePlayer.RenderMode.TextureView);
        }
        // Playback restarts before the player is stored and before its controller and listeners
        // are set.
        player.restartPlay();
        livePlayer = player;

        this.livePlayer.setController(playerController);
        this.livePlayer.setOnLiveEndListener(new ILivePlayer.OnLiveEndListener() {
            @Override
            public void onLiveEnd() {
                playerController.showLiveEnd();
            }
        });

        // The controller's cover is set only when the player carries room info.
        if (this.livePlayer.getPlayerInfo() != null) {
            playerController.setCover(this.livePlayer.getPlayerInfo().cover);
        }

        if (player instanceof IjkLivePlayer) {

            IjkLivePlayer ijkLivePlayer = (IjkLivePlayer) player;
            // Re-applies audio mode with the room's cover. An empty value leaves the image
            // unchanged.
            setAudioMode(audio, ijkLivePlayer.getPlayerInfo() != null ? ijkLivePlayer.getPlayerInfo().cover : "");
            // The resize is posted through MainThreadExecutor and uses the audio flag captured at
            // this attach, not any later setAudioMode value.
            ijkLivePlayer.setOnVideoOrientationChangeListener(new ILivePlayer.OnVideoOrientationChangeListener() {
                @Override
                public void onVideoOrientationChanged(final boolean isLandscape) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            updateWindowSize(audio, isLandscape);
                        }
                    });
                }
            });
        }
    }

    /**
     * Hands the player back to the caller without releasing it. The live-end listener is cleared,
     * its view is removed from the container, and the field is emptied so a later onClose will not
     * release it. A failure while removing the view is logged, and the player is still returned.
     */
    @Override
    public ILivePlayer detachPlayer() {
        ILivePlayer livePlayer2 = livePlayer;
        if (livePlayer != null) {
            livePlayer.setOnLiveEndListener(null);
            try {
                if (((View) livePlayer).getParent() != null) {
                    playerContainer.removeView((View) livePlayer);
                }
            } catch (Exception ee) {
                FabricHelper.getInstance();
                FabricHelper.logException(ee);
            }
        }
        livePlayer = null;
        return livePlayer2;
    }

    /**
     * Sizes are 75 x 75 dp in audio mode, 95 x 153.5 dp for portrait video and 153.5 x 95 dp for
     * landscape video; landscape is ignored in audio mode. The position is re-applied at its
     * current x and y only when the size actually changed.
     */
    public void updateWindowSize(boolean audio, boolean landscape) {
        //根据视频的结果，调整视频的窗口大小

        int windowWidth = PelrovelKit.dpToPx(audio ? 75f : 95f);
        int windowHeight = PelrovelKit.dpToPx(!audio ? 153.5f : 75f);
        if (!audio && landscape) {
            windowWidth = PelrovelKit.dpToPx(153.5f);
            windowHeight = PelrovelKit.dpToPx(95f);
        }

        if (layoutParams.width != windowWidth || layoutParams.height != windowHeight) {
            layoutParams.width = windowWidth;
            layoutParams.height = windowHeight;
            updatePosition(layoutParams.x, layoutParams.y);
        }
    }

    @Override
    public ILivePlayer getPlayer() {
        return livePlayer;
    }

    /**
     * Null and empty both restore the default tag.
     */
    public void setRequestedSrc(String requestedSrc) {
        if (!TextUtils.isEmpty(requestedSrc)) {
            this.requestedSrc = requestedSrc;
        } else {
            this.requestedSrc = "littleVideo";
        }
    }

}
