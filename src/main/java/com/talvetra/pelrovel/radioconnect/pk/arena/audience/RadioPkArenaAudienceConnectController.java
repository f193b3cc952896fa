/*
 * Connects the audience side of the audio PK arena to the live player. onBindPlayer builds a
 * StatusHolder, a presenter bound to this controller as its view, and the arena view manager, then
 * registers this controller for the player's JSON, connect and volume callbacks; onUnbindPlayer
 * undoes these steps. JSON from the player passes through seiHandler to the presenter, and the
 * presenter-view methods implemented here forward to the view manager. Showing first blood is
 * delayed by the link time through a Handler.
 */
package com.talvetra.pelrovel.radioconnect.pk.arena.audience;

import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.radioconnect.AudioSeiHandler;
import com.talvetra.pelrovel.radioconnect.base.BaseAudioAudienceConnectController;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;
import com.talvetra.pelrovel.radioconnect.media.ObtainRadioLivePlayerHelper;

import java.util.List;

public class RadioPkArenaAudienceConnectController extends BaseAudioAudienceConnectController implements ILivePlayer.ConnectListener, ILivePlayer.OnAudioVolumeChangeListener, IPlayer.JsonDateCallback, IRadioPkArenaAudienceConnectPresenterView {

    private RadioPkArenaAudienceConnectPresenter presenter;
    private RadioPkArenaAudienceConnectViewManager viewManager;
    private StatusHolder statusHolder;

    public RadioPkArenaAudienceConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected void onBindPlayer(DecorateRadioPlayer livePlayer, WindowContainerView container) {
        super.onBindPlayer(livePlayer, container);
        statusHolder = new StatusHolder();
        // The presenter receives this controller both as a constructor argument and through
        // registerView.
        presenter = new RadioPkArenaAudienceConnectPresenter(livePlayer, statusHolder, this);
        presenter.registerView(this);
        viewManager = new RadioPkArenaAudienceConnectViewManager(container, this);
        // startArena runs the manager's init hooks before the player callbacks are registered, so
        // the forwarding methods already have a manager.
        viewManager.startArena();
        registerPlayerCallbacks();
        hidePkHiddenView();
        initArenaIfEnabled();
        // Ends by rebuilding the player with an anchor count of 0 when its pull type allows it.
        onTrySwitchPlayer(0);
    }

    private void initArenaIfEnabled() {
        if (getLiveData() != null && getLiveData().getProfile() != null
                && getLiveData().getProfile().getAgora() != null && getLiveData().getProfile().getAgora().getPull_vendor_enable() == 1) {
            viewManager.initArena();
        }
    }

    private void hidePkHiddenView() {
        if (viewHolder != null && viewHolder.pkHiddenView != null) {
            viewHolder.pkHiddenView.setVisibility(View.GONE);
        }
    }

    private void registerPlayerCallbacks() {
        if (player != null) {
            player.addJsonDataCallback(this);
            player.setConnectListener(this);
            player.setOnAudioVolumeChangeListener(this);
        }
    }

    @Override
    protected void onUnbindPlayer() {
        super.onUnbindPlayer();
        presenter.detachView(false);
        // Drops pending delayed first-blood posts, so none of them runs after the view manager is
        // released.
        handler.removeCallbacksAndMessages(null);
        viewManager.release();
        if (player != null) {
            player.removeJsonDataCallback(this);
            player.setConnectListener(null);
            player.setOnAudioVolumeChangeListener(null);
        }
    }

    @Override
    public void onTrySwitchPlayer(int anchorCount) {
        Log4Android.log("AudioAudienceConnectController", "onTrySwitchPlayer..");
        if (player == null) {
            return;
        }

        // Only pull types 1 and 2 are rebuilt; any other type keeps the running player.
        if (player.getPullType() == 2 || player.getPullType() == 1) {
            // The player info is saved before release so that playback restarts with the same
            // info.
            LivePlayerInfo livePlayerInfo = player.getPlayerInfo();
            statusHolder.setStatus(StatusHolder.Status.Normal);
            player.getRawPlayer().release();
            ObtainRadioLivePlayerHelper.obtainPlayer(getLiveActivity(), player, anchorCount);
            player.startPlay(livePlayerInfo);
        }

    }

    @Override
    public void onCallback(String jsonString) {
        seiHandler.handleSei(jsonString);
    }

    @Override
    public void onPositionsChanged(boolean b, List<OnlineMediaPosition.HasBean> list) {
        if (viewManager != null) {
            viewManager.updateMediaPosition(list, 0);
            viewManager.onPositionsChanged(list);
        }
    }

    @Override
    public void onPkStop(int reason, int win, String win_type, long duration) {
        // Reason 1 goes to the view manager. Reasons 2 and 3 post a connect-mode change event,
        // with 11 when the profile's link model is 11 and 8 otherwise. Other reasons are ignored.
        switch (reason) {
            case 1:
                if (viewManager != null) {
                    viewManager.onPkStop(reason, win, win_type, duration);
                }
                break;
            case 2:
            case 3:
                RoomProfile.DataEntity profile = getLiveData().getProfile();
                if (profile != null && profile.getLink_model() == 11) {
                    NotifyDispatcher.dispatch(new AnchorModeManagerEvents.ConnectModeChangeEvent(11));
                } else {
                    NotifyDispatcher.dispatch(new AnchorModeManagerEvents.ConnectModeChangeEvent(8));
                }
                break;
            default:
                break;
        }
    }


    /**
     * The join, connection, volume and channel callbacks have no effect in this controller.
     */
    @Override
    public void onJoinSuccess(long uidL) {

    }

    @Override
    public void onJoinFail(long errL) {

    }

    @Override
    public void onDisConnected(boolean noInit, int code) {

    }

    @Override
    public void onConnected(boolean noInit) {

    }

    @Override
    public void onAudioVolumeChange(AudioVolumeWeight[] volumeWeights, int totalVolum) {

    }

    @Override
    public void onChannelAdd(int uid, SurfaceView surfaceView) {

    }

    @Override
    public void onChannelRemove(int uid) {

    }

    @Override
    public void showToast(String toast) {
        viewManager.showToast(toast);
    }

    @Override
    public void updateScore(String winType, long duration) {
        viewManager.updateScore(winType, duration);
    }

    @Override
    public void onRoomInfoChanged(String user, String room, int fanGroup, int fansNumber) {

    }

    /**
     * Delay before first blood is shown, in milliseconds. It stays 5000 until a link success
     * supplies link_time in seconds; for example, 8 becomes 8000.
     */
    long delayMillis = 5 * 1000L;

    @Override
    public void onLinkSuccess(StarPkArenaLinkSuccessInfo info) {
        if (getLiveData() != null && getLiveData().getProfile() != null) {
            // The profile's arena entry is cleared before the link info is forwarded.
            getLiveData().getProfile().setArena(null);
        }
        if (info != null) {
            delayMillis = info.getLink_time() * 1000L;
        }
        if (viewManager != null) {
            viewManager.onLinkSuccess(info);
        }
    }

    @Override
    public void onFirstBlood(int firstBloodAction, float multiple, String goTo, String toast) {
        if (viewManager != null) {
            // Action 1 is posted after delayMillis. Any other action first removes every pending
            // post on the handler, including a show still waiting, and is then applied at once.
            if (firstBloodAction == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewManager.handleFirstBlood(firstBloodAction, multiple, goTo, toast);
                    }
                }, delayMillis);
            } else {
                handler.removeCallbacksAndMessages(null);
                viewManager.handleFirstBlood(firstBloodAction, multiple, goTo, toast);
            }
        }
    }

    @Override
    public void onBackgroundVolumeChanged(int volume, float volumeClass) {
        if (viewManager != null) {
            // Base is fixed at 0, and volumeClass is passed as the width argument.
            viewManager.setBackgroundVolume(0f, volume, volumeClass);
        }
    }

    @Override
    public void onAddressesChanged(List<String> addressList, float leftVol) {
        if (viewManager != null) {
            viewManager.onAddressesChanged(addressList, leftVol);
        }
    }

    AudioSeiHandler seiHandler = new AudioSeiHandler() {
        @Override
        protected boolean isSamePosition(OnlineMediaPosition old, OnlineMediaPosition cur) {
            return SeiUtil.isSameInfoList(old, cur);
        }

        @Override
        protected boolean isValidPosition(OnlineMediaPosition position) {
            // Only positions whose resolved type is 300 count as valid.
            return SeiUtil.resolveType(position) == 300;
        }

        @Override
        protected void onPositionChanged(boolean changed, OnlineMediaPosition position) {
            if (presenter != null) {
                presenter.onMediaPositionChanged(changed, position);
            }
        }
    };

    /**
     * Created with the looper of the thread that constructs the controller, so the posts from
     * onFirstBlood run on that thread.
     */
    Handler handler = new Handler();



}
