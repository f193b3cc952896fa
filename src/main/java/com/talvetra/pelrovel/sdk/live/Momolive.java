/*
 * Runs a screen-recording live room on top of BaseMomoLive and serves as the ILiveView of its
 * MomolivePresenter. The constructor stores the room id and streamer, then creates, attaches and
 * starts the presenter. The view callbacks build the parts in turn: showLoading sets up chat and,
 * through showError, the recorder controller; hideLoading and applySettings dispatch profile and
 * settings setup. The state callback is shared between this object and the recorder controller.
 * The host creates the bullet and gift views, forwards activity results, and calls dispatchRelease
 * at the end.
 */
package com.talvetra.pelrovel.sdk.live;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;

import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayGroupViewMix;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sdk.base.BaseMomoLive;
import com.talvetra.pelrovel.sdk.base.ILiveView;
import com.talvetra.pelrovel.sdk.base.LiveStateCallback;
import com.talvetra.pelrovel.sdk.controller.chat.ChatContractView;
import com.talvetra.pelrovel.sdk.controller.chat.ChatLiveController;
import com.talvetra.pelrovel.sdk.controller.chat.WholeLiveChat;
import com.talvetra.pelrovel.sdk.controller.livegifttray.LiveGiftTrayLiveController;
import com.talvetra.pelrovel.sdk.controller.screenrecoderlive.ScreenRecoderLiveController;
import com.talvetra.pelrovel.sdk.view.PelroVelBulletListView;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class Momolive extends BaseMomoLive implements ILiveView {

    private ScreenRecoderLiveController recorderController;
    private LiveStateCallback stateCallback;
    /**
     * state begins at STATE_INIT and is changed only by dispatchRelease, which sets STATE_STOPPED.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_STOPPED = 1;
    int state = STATE_INIT;
    /**
     * A single LiveData instance is refilled from the presenter on every getLiveData call.
     */
    LiveData liveData = new LiveData();
    /*---------- view 布局 ----------*/
    private ChatLiveController chatController;
    private ChatContractView chatView;
    private GiftTrayGroupViewMix giftTrayView;
    private LiveGiftTrayLiveController giftTrayController;
    private MomolivePresenter presenter;
    private String roomId;
    private ijkMediaStreamer streamer;

    public Momolive(Activity context, String roomId, ijkMediaStreamer streamer) {
        super(context);
        this.roomId = roomId;
        this.streamer = streamer;
        initPresenter();
    }

    /**
     * The steps run in a fixed order: the view is attached and the room id is loaded before
     * startPresenter calls reloadRoom.
     */
    private void initPresenter() {
        presenter = new MomolivePresenter(this);
        presenter.attachLiveView(this);
        presenter.loadIntentParams(roomId);
        startPresenter();
    }

    @Override
    public void showLoading() {
        // Chat is built first, so chatView exists before createBulletView or clearChat use it.
        initChat();
        showError();
        // The recorder controller is created through showError before the base class dispatches
        // the first profile setup.
        dispatchFirstInitProfile();
    }

    private void initChat() {
        chatView = new ChatContractView();
        chatController = new ChatLiveController(chatView, this);
    }

    @Override
    public void dispatchCreate() {
        super.dispatchCreate();
    }

    @Override
    public void hideLoading() {
        // Dispatches profile setup to the base class.
        dispatchInitProfile();
    }

    @Override
    public void applySettings(RoomSettings.DataEntity.SettingsEntity settings) {
        // Only dispatches settings setup to the base class; the settings object is not read here.
        dispatchInitSettings();
    }

    @Override
    public void showError() {
        // The recorder controller receives stateCallback as it is at this moment. A callback set
        // later through setStateCallback is forwarded to this controller as well.
        recorderController = new ScreenRecoderLiveController(this, this, presenter);
        recorderController.setStreamer(streamer);
        recorderController.setCallback(stateCallback);
    }

    @Override
    public void notifyStateChanged(int code) {
        // State codes are dropped while no callback is set.
        if (stateCallback != null) {
            stateCallback.onStateChanged(code);
        }
    }

    @Override
    public void setPublishing(boolean booleanValue) {
        // Publishing changes that arrive before showError has created the recorder controller are
        // ignored.
        if (recorderController != null) {
            recorderController.onStreamingStateChanged(booleanValue);
        }
    }

    @Override
    public void refreshView() {
        // Requires showError to have run, since recorderController is used without a null check.
        recorderController.stopPublish();
    }

    @Override
    public int getOnlineNum() {
        // Reports 0 when there is no presenter.
        if (presenter != null) {
            return presenter.getOnlineNum();
        }
        return 0;
    }

    /**
     * Returns the presenter's getThumbs value, or 0 when there is no presenter.
     */
    @Override
    public long getThumbs() {
        if (presenter != null) {
            return presenter.getThumbs();
        }
        return 0;
    }

    @Override
    public void dispatchRelease() {
        // The base class releases first; then the object is marked STOPPED and the presenter is
        // detached with true.
        super.dispatchRelease();

        state = STATE_STOPPED;
        if (presenter != null) {
            presenter.detachView(true);
        }
    }

    /**
     * pause live
     */
    public void pauseLive() {
        if (presenter != null) {
            // Pausing only asks the presenter to leave the current room; the recorder and its
            // stream are not touched here.
            presenter.exitCurrentRoom();
        }

    }

    /**
     * The host confirmed the open dialog while the screen push runs: the live counts as started.
     */
    public void startPublish() {
        // Only notifies the state callback; the recorder controller is not called.
        if (stateCallback != null) {
            stateCallback.onStart();
        }
    }

    protected void startPresenter() {
        presenter.reloadRoom();
    }

    public void setStateCallback(LiveStateCallback callback) {
        // A null callback clears it both here and in the recorder controller, if one exists.
        this.stateCallback = callback;
        if (recorderController != null) {
            recorderController.setCallback(callback);
        }
    }

    @Override
    public void onRoomClosed() {

    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void setStatus(int status) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before the recorder controller exists are dropped.
        if (recorderController != null) {
            recorderController.handleActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public LiveData getLiveData() {
        // The presenter is set in the constructor, so it is present here. The same liveData object
        // is returned each time, so earlier callers see later refills.
        liveData.setProfile(presenter.getLiveData().getRoomProfile());
        liveData.setSettings(presenter.getLiveData().getRoomSettings());
        liveData.setProductListItem(presenter.getLiveData().getProductListItem());
        liveData.setIntentRoomId(presenter.getInitialRoomId());
        liveData.setOriginSrc(presenter.getOriginSrc());
        liveData.setSrc(presenter.getSrc());
        liveData.setProfileTimesec(presenter.getLiveData().getRoomProfileTimesec());
        liveData.setProfileLink(presenter.getLiveData().getProfileLink());
        liveData.setProfileLinkTimesec(presenter.getLiveData().getTimesec());
        liveData.setQuickOpenLiveRoomInfo(presenter.getLiveData().getQuickOpenLiveRoomInfo());
        return liveData;
    }

    /**
     * 获取弹幕ListView
     */
    public PelroVelBulletListView createBulletView() {
        // The bullet list is inflated without a parent and wrapped in a WholeLiveChat, which
        // becomes chatView's chat. Pending messages are then replayed into it. showLoading must
        // have run first, because chatView is used without a null check.
        PelroVelBulletListView bullet = (PelroVelBulletListView) LayoutInflater.from(activity).inflate(R.layout.hani_view_live_sdk_bullet, null);
        WholeLiveChat view = new WholeLiveChat();
        view.bindListView(bullet);
        chatView.setChat(view);
        if (chatController != null) {
            chatController.replayPending();
        }
        return bullet;
    }

    /**
     * 清除弹幕
     */
    public void clearChat() {
        // Clearing only works after createBulletView has installed a WholeLiveChat; before that
        // the check fails and nothing happens.
        if (chatView.getChat() instanceof WholeLiveChat) {
            ((WholeLiveChat) chatView.getChat()).reattachAdapter();
        }
    }

    /**
     * 获取礼物GiftTray View
     */
    public GiftTrayGroupViewMix createGiftTray() {
        // Each call inflates a new tray and a new controller and replaces the fields, so only the
        // latest tray is held.
        initGiftTrayView();
        return giftTrayView;
    }

    private void initGiftTrayView() {
        giftTrayView = (GiftTrayGroupViewMix) LayoutInflater.from(activity).inflate(R.layout.hani_view_live_sdk_gift, null);
        // The high tray interval is 27dp converted to pixels for the current screen density.
        giftTrayView.setHighGiftTrayInterval(PelrovelKit.dpToPx(27.0f));
        giftTrayView.setGiftTrayCantClickble();
        initGiftTrayController();
    }

    private void initGiftTrayController() {
        if (giftTrayView != null) {
            giftTrayController = new LiveGiftTrayLiveController(this, giftTrayView);
        }
    }

}
