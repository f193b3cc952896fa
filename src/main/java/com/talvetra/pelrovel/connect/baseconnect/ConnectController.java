/*
 * Audience-side connect controller that connects the live player to a ConnectPresenter. onBind
 * resets the wait window, builds a ConnectWindowContainer and the presenter, and registers a JSON
 * data callback and a connect listener on the player. It then binds the player, attaches itself as
 * the view and pushes the current profile link. Player events such as join, channel add or remove,
 * connect, disconnect and switch are forwarded to the presenter. Minimize and finish checks go
 * through AudienceConnectCommonHelper using the presenter's online state and current uid.
 * presenter stays null until onBind, and several entry points check for that.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.connect.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.online.base.AbsOnlinePlayer;
import com.talvetra.pelrovel.media.player.online.base.OnlinePlayer;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;

public class ConnectController extends BaseAudienceConnectController implements MvpView {

    ConnectWaitWindowView waitWindow;
    ConnectPresenter presenter;

    /**
     * Forwards SEI data to the presenter only when the raw player is not an OnlinePlayer; with an
     * OnlinePlayer the data is dropped.
     */
    IPlayer.JsonDateCallback jsonDateCallback = new IPlayer.JsonDateCallback() {
        @Override
        public void onCallback(String dataSei) {
            if (presenter != null && mPlayer != null && mPlayer.getRawPlayer() != null) {
                if (!(mPlayer.getRawPlayer() instanceof OnlinePlayer)) {
                    presenter.onSeiReceived(dataSei);
                }
            }

        }
    };

    public ConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView windowContainerView) {
        mWindowContainerView = windowContainerView;
        waitWindow = mPhoneLiveViewHolder.waitWindowView;
        // Resets the wait window to a count of 0 with both wait flags false before the presenter
        // takes it over.
        waitWindow.showWaitNumber(0, null);
        waitWindow.updateWaitState(false, false);
        ConnectWindowContainer windowContainer = new ConnectWindowContainer(windowContainerView, waitWindow, getActivty());

        presenter = new ConnectPresenter(windowContainer, this);
        // Drops any earlier registration of this same callback instance before adding it again.
        removeJsonCallback();
        mPlayer.addJsonDataCallback(jsonDateCallback);
        mPlayer.setConnectListener(new ILivePlayer.ConnectListener() {
            @Override
            public void onJoinSuccess(long uid) {
                // Only a join whose uid matches the current user's mapped agora id unmutes local
                // audio, so joins by other users leave mute unchanged. The ids are compared as
                // strings: uid 1234 matches only an agoraId of "1234".
                String agoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
                if (mPlayer != null && mPlayer.getRawPlayer() != null) {
                    if (mPlayer.getRawPlayer() instanceof AbsOnlinePlayer) {
                        if (agoraId != null && agoraId.equals(String.valueOf(uid))) {
                            ((AbsOnlinePlayer) mPlayer.getRawPlayer()).setLocalAudioMute(false);
                        }
                    }
                }
            }

            @Override
            public void onJoinFail(long uid) {

            }

            @Override
            public void onChannelAdd(int uid, SurfaceView renderView) {
                presenter.addChannel(uid, renderView);
            }

            @Override
            public void onChannelRemove(int uid) {
                presenter.removeChannel(uid);
            }

            @Override
            public void onConnected(boolean showToast) {
                presenter.handleConnected(showToast);
            }

            @Override
            public void onDisConnected(boolean isEnterSuccess, int error) {
                presenter.handleDisconnected(isEnterSuccess, error);

            }

            @Override
            public void onTrySwitchPlayer(int delay) {
                presenter.handleTrySwitchPlayer(delay);
            }
        });

        // The listener is set before the presenter gets the player and this view, and updateLink
        // then feeds the current profile link into the presenter.
        presenter.bindPlayer(player);
        presenter.attachView(this);
        updateLink();

    }

    public void removeJsonCallback() {
        if (mPlayer != null) {
            mPlayer.removeJsonDataCallback(jsonDateCallback);
        }
    }

    @Override
    protected void onUnbind() {
        // Unregisters the callback first, so no SEI data reaches the presenter once it is unbound
        // and detached.
        removeJsonCallback();
        if (presenter != null) {
            presenter.onUnbind();
            presenter.detachView(false);
        }
        mWindowContainerView.removeAllViews();
    }

    @Override
    public void updateLink() {
        super.updateLink();
        Log4Android.info("connect", "update link");
        if (presenter != null) {
            presenter.updateProfileLink(getLiveData().getProfileLink());
        }

        // A profile link with conference_permissions 0 hides the wait window and stores that link
        // as its tag; any other value leaves the window's visibility as it is here.
        if (getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_permissions() == 0) {
            mPhoneLiveViewHolder.waitWindowView.setVisibility(View.GONE);
            mPhoneLiveViewHolder.waitWindowView.setTag(getLiveData().getProfileLink());
        }
    }

    @Override
    public void onConnectMenuClick() {
        super.onConnectMenuClick();

        Log4Android.info("connect", "onConnectMenuClick : " + (presenter == null));
        if (presenter != null) {
            presenter.requireConnectNow();
        }
    }

    @Override
    public void onApplyConnectPermissionGranted() {
        presenter.requestApplyPower();
    }

    @NonNull
    @Override
    protected StatusHolder getStatusHolder() {
        return presenter.getStatusHolder();
    }

    @Override
    public boolean onMinimizeMenuClick() {
        if (mPlayer!=null){
            // The only argument that differs from onCanActivityFinish is this true. Without a
            // player, minimize returns false while finishing returns true.
            return AudienceConnectCommonHelper.confirmCloseConnect(this,getActivty(),presenter.isPlayerOnline(), true,mPlayer,presenter.getCurrentUid());
        }
        return false;

    }

    @Override
    public boolean onCanActivityFinish() {
        if (mPlayer!=null){
            return  AudienceConnectCommonHelper.confirmCloseConnect(this,getActivty(),presenter.isPlayerOnline(), false,mPlayer,presenter.getCurrentUid());
        }else{
            return true;
        }
    }
    /**
     * Empty ids are ignored. Clicking the current user or the selected star requests connect type
     * 12. Clicking anyone else maps their id to an agora uid through the profile link and removes
     * that channel; a result of 0 is skipped.
     */
    public void onUserItemClick(String momoId) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        if (momoId.equals(SimpleUser.getUserId3()) || (getLiveData() != null && momoId.equals(getLiveData().getSelectedStarId()))) {
            if (presenter != null) {
                presenter.requestConnectByType(12);
            }
            return;
        }

        if (getLiveData() == null || presenter == null) {
            return;
        }
        int uid = AudioUtil.getAgoraMomoId(getLiveData().getProfileLink(), momoId);
        if (uid != 0) {
            presenter.removeChannel(uid);
        }
    }

}
