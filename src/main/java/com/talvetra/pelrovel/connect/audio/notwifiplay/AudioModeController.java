/*
 * Runs the audience page while a room plays in audio-only mode. On bind it lays an audio-mode
 * window over the video area, hides the player, shows the cover image, starts timing and starts
 * answering link invitations with a toast. Tapping the window's switch-to-video control opens a
 * confirmation dialog. Confirming clears the player's audio-mode flag and posts a mode switch
 * event. Player state changes toggle the window container's visibility, and unbind reverses the
 * view changes, clears the flag, reports the elapsed seconds as a statistic and stops the
 * invitation handling.
 */
package com.talvetra.pelrovel.connect.audio.notwifiplay;

import android.content.DialogInterface;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.manager.audience.AudienceModeManagerEvents;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarInviteUserLink;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.online.base.AbsOnlinePlayer;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Desction:非wifi语音模式观众页controller
 */
public class AudioModeController extends BaseAudienceConnectController implements ILivePlayer.ConnectListener {

    private AudioModeWindowView windowView;
    private long startTime;
    private MAlertDialog dialog;


    public AudioModeController(ILiveActivity activty) {
        super(activty);

    }

    @Override
    public void onJoinSuccess(long uid) {
        // Local audio is unmuted only when the raw player is an AbsOnlinePlayer and the agora id
        // mapped to the current user equals the joined uid, compared as a decimal string; a
        // missing mapping leaves audio as it is.
        String agoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        if (mPlayer != null && mPlayer.getRawPlayer() != null && mPlayer.getRawPlayer() instanceof AbsOnlinePlayer) {
            if (agoraId != null && agoraId.equals(String.valueOf(uid))) {
                ((AbsOnlinePlayer) mPlayer.getRawPlayer()).setLocalAudioMute(false);
            }

        }
    }

    @Override
    public void onJoinFail(long uid) {

    }

    @Override
    protected void onBind(DecoratePlayer mPlayer, WindowContainerView mWindowContainerView) {
        // The window must exist before registerListeners runs, because that method dereferences
        // windowView to attach the switch listener.
        windowView = createWindowView();
        windowView.setAbsLiveController(this);
        // The window is placed with the fixed ratios from createWindowRatioPosition.
        this.mWindowContainerView.addWindow(windowView, createWindowRatioPosition());

        registerListeners();
        // Holds a millisecond timestamp until onUnbind overwrites it with the elapsed seconds.
        startTime = System.currentTimeMillis();
        if (this.mPlayer != null) {
            this.mPlayer.setVisibility(View.GONE);
        }

        if (mPhoneLiveViewHolder != null && mPhoneLiveViewHolder.ivCover != null) {
            mPhoneLiveViewHolder.ivCover.setVisibility(View.VISIBLE);
        }
        inviteSubscriber.register();
    }

    @Override
    public void onConnected(boolean isSuccess) {

    }

    @Override
    public void onDisConnected(boolean isTimeout, int code) {

    }

    @Override
    public void onTrySwitchPlayer(int error) {

    }

    @Override
    public void onChannelAdd(int uid, SurfaceView surfaceView) {

    }

    @Override
    public void onChannelRemove(int uid) {

    }

    private void registerListeners() {
        windowView.setSwitchToVideoListener(new AudioModeWindowView.SwitchToVideoListener() {
            @Override
            public void onSwitchToVideo() {
                showRecoverVideoDialog();
            }
        });
        this.mPlayer.addListener(playerListener);

    }

    private void showRecoverVideoDialog() {

        // Only one dialog is shown at a time, so a second tap while it is open does nothing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Both button handlers share this map and set its action key before each tracking call.
        final Map params = new HashMap();
        dialog = MAlertDialog.createTwoButtonDialog(getActivty(),
                // title
                "是否恢复视频直播",
                // Negative btn text
                getActivty().getString(R.string.unwifi_cancel_btn),
                // positive btn text
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // cancel
                        dialog.dismiss();
                        params.put("action", "cancel");
                        StatManager.getManager().trackEvent("honey_3_3_recover_video", params);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        // Confirm clears the audio-mode flag on the player info before posting the
                        // switch with true.
                        if (mPlayer != null && mPlayer.getPlayerInfo() != null) {
                            mPlayer.getPlayerInfo().isAudioMode = false;
                        }
                        AudienceModeManagerEvents.postSwitchMode(true);

                        params.put("action", "confirm");
                        StatManager.getManager().trackEvent("honey_3_3_recover_video", params);
                    }
                }
        );
        // Neither outside touches nor the back key close the dialog, so it closes only through one
        // of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onUnbind() {
        // Undoes onBind's view changes in reverse: the audio window goes, the container and player
        // become visible again and the cover is hidden.
        mWindowContainerView.removeAllWindows();
        mWindowContainerView.setVisibility(View.VISIBLE);

        if (windowView != null) {
            windowView = null;
        }

        if (mPhoneLiveViewHolder != null && mPhoneLiveViewHolder.ivCover != null) {
            mPhoneLiveViewHolder.ivCover.setVisibility(View.GONE);
        }

        if (this.mPlayer != null) {
            // The listener added in registerListeners is removed so later player state changes no
            // longer touch the container.
            this.mPlayer.removeListener(playerListener);
            this.mPlayer.setVisibility(View.VISIBLE);
        }

        if (mPlayer != null && mPlayer.getPlayerInfo() != null) {
            mPlayer.getPlayerInfo().isAudioMode = false;
        }

        Map map = new HashMap();
        // Integer division gives whole seconds: a bind at 1000000 ms and an unbind at 1125900 ms
        // yields 125, reported as the string "125".
        startTime = (System.currentTimeMillis() - startTime) / 1000;
        map.put("duration", "" + startTime);
        StatManager.getManager().trackEvent("honey_3_3_audio_mode_live", map);
        // Pairs with the register call in onBind.
        inviteSubscriber.unregister();
    }

    /**
     * Shows the window container only for reason 3; any other reason makes it INVISIBLE, which
     * keeps its layout space, rather than GONE.
     */
    private IPlayer.PlayerListener playerListener = new IPlayer.PlayerListener() {
        @Override
        public void onBufferingUpdate(int percent) {

        }

        @Override
        public void onStateChanged(int status, int reason) {
            if (mWindowContainerView == null) {
                return;
            }

            if (reason == 3) {
                mWindowContainerView.setVisibility(View.VISIBLE);
            } else {
                mWindowContainerView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * The cast succeeds only if the factory returns an AudioModeWindowView for TYPE_AUDIO_MODE;
     * otherwise it throws ClassCastException.
     */
    protected AudioModeWindowView createWindowView() {
        return (AudioModeWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_AUDIO_MODE);
    }


    /**
     * Builds the window position from four values measured against a 375 by 667 reference: 75 and
     * 225 go through the width ratio and 140 and 250 through the height ratio.
     */
    public static WindowRatioPosition createWindowRatioPosition() {
        return new WindowRatioPosition(PelrovelKit.getWidthRatio(75, 375), PelrovelKit.getHeightRatio(140, 667), PelrovelKit.getWidthRatio(225, 375), PelrovelKit.getHeightRatio(250, 667));
    }


    /**
     * Active only between onBind and onUnbind, during which each invitation event on the main
     * thread shows a toast instead of opening a link.
     */
    PbIMSubscriber<PbLinkStarInviteUserLink> inviteSubscriber = new PbIMSubscriber<PbLinkStarInviteUserLink>() {

        @Override
        public void onEventMainThread(PbLinkStarInviteUserLink pbLinkStarInviteUserLink) {
            Toaster.show("语音模式中，无法接受连线邀请");
        }
    };

    /**
     * Supplies no status holder to the base class.
     */
    @Override
    protected StatusHolder getStatusHolder() {
        return null;
    }


}
