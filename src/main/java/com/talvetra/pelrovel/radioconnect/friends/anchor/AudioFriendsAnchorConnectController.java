/*
 * Runs the anchor side of the voice-friends connect feature. It receives PublishView connect
 * callbacks (channel add and remove, network retry, audio volume) and passes them to a presenter,
 * which tracks the busy flag, timeouts and auto-linking. A view manager owns the seat windows and
 * the header view. onBind must run first, because it creates the presenter and view manager that
 * most other methods use without null checks. After a seat change, the controller usually rebuilds
 * the SEI from the view manager's windows and header, clears the presenter's busy flag and
 * schedules an auto link if seats are not empty. The UserIdMapHolder singleton converts between
 * Agora ids and momo ids in both directions.
 */
package com.talvetra.pelrovel.radioconnect.friends.anchor;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.LianMaiInserttopRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.dialog.LinkRankCommonDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.radioconnect.AudioSei;
import com.talvetra.pelrovel.radioconnect.base.BaseAudioAnchorConnectController;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.radioconnect.normal.anchor.IAudioVolume;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 开播 - 语音聊天连麦 - 主播视角
 * <p>
 * 整合 PublishView、Presenter、ViewManager，实现完整的连麦逻辑：
 * - 上麦 SEI（频道加入）
 * - 下麦 SEI（频道移除）+ 通知 Presenter
 * - 断连处理
 */
public class AudioFriendsAnchorConnectController extends BaseAudioAnchorConnectController implements PublishView.ConnectListener, IAudioFriendsAnchorConnectPresenterView {

    /**
     * Created in onBind and never reset in the code shown. Calls made before onBind, such as
     * updateSeatUser or onPause, would throw a NullPointerException.
     */
    private AudioFriendsAnchorConnectPresenter presenter;
    private AudioFriendsAnchorConnectViewManager viewManager;

    /**
     * Fetched once in onBind from the top controls layout and passed to the view manager through
     * setRippleView, which is the only place it is used.
     */
    private RadioRippleView voiceRippleView;

    public AudioFriendsAnchorConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    /**
     * The order matters. The presenter and view manager must exist before bindViewListeners,
     * because the listeners call them. The view manager must also exist before updateSei(true),
     * because the SEI is built from its windows and header view.
     */
    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {
        // 1. 创建并绑定 Presenter
        presenter = new AudioFriendsAnchorConnectPresenter(this);
        presenter.attachView(this);

        // 2. 寻找音频波动相关View
        findVoiceRippleView();

        // 3. 初始化 ViewManager
        viewManager = new AudioFriendsAnchorConnectViewManager(windowContainerView, this);
        viewManager.onSetup();
        viewManager.setRippleView(voiceRippleView);

        // 4. 设置 businessMode
        this.publishView.setBusinessMode(212);
        // Registers this controller with the publish view, so that onChannelAdd, onChannelRemove
        // and onNetworkErrorRetry arrive here.
        this.publishView.setConnectListener(this);

        // 5. 绑定 View 回调
        bindViewListeners();

        // 更新 SEI
        updateSei(true);
        viewManager.setHeaderLiveData(getLiveData());// 设置 连麦排麦View信息

        applyFriendsDoublePush();
    }

    /**
     * 语音波动View
     */
    private void findVoiceRippleView() {
        voiceRippleView = liveViewHolder.topControlsLayout.getPhoneLiveStarView().getmStartInfoView().getmVoiceRippleView();
    }

    /**
     * Builds the long-press menu for a seat window. If the Agora uid has no momo id mapping, no
     * menu appears. The anchor's own id gets two options and any other user gets five. The mute
     * label depends on isMic: true shows "取消静音" and false shows "静音".
     */
    private void showWindowMenu(final AbsWindowView absWindowView, final String uid, final String nick, final String avatar, boolean isMic) {
        String momoid = UserIdMapHolder.getInstance().getMomoIdByAgoraId(uid);

        if (TextUtils.isEmpty(momoid)) {
            return;
        }

        final List<String> options;

        if (momoid.equals(SimpleUser.getUserId3())) {
            options = Arrays.asList("送礼", "查看资料卡");
        } else {
            options = Arrays.asList("送礼", isMic ? "取消静音" : "静音", "下麦", "清空星光值", "查看资料卡");
        }

        final MoAlertListDialog dialog = new MoAlertListDialog(publishView.getContext(), options);
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The label text itself, not the position, is passed to handleWindowAction. For
                // example, position 2 in the five-item list passes "下麦".
                String option = options.get(position);
                viewManager.handleWindowAction(option, absWindowView, uid, nick, avatar);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 绑定窗口交互事件回调
     */
    private void bindViewListeners() {
        // 窗口View、连麦数目View事件点击回调
        viewManager.setWindowViewClickListener(new AudioFriendsBaseConnectViewManager.OnWindowViewClickListener() {
            @Override
            public void onWindowClick(AbsWindowView absWindowView, String uid, String nick, String avatar, boolean isMic) {
                showWindowMenu(absWindowView, uid, nick, avatar, isMic);
            }

            @Override
            public void onGiftSend(String uid, String nick, String avatar) {
                String momoid = UserIdMapHolder.getInstance().getMomoIdByAgoraId(uid);
                if(TextUtils.isEmpty(momoid)){
                    return ;
                }
                ConnectUtil.showGiftMenu(momoid, nick, avatar);
            }

            @Override
            public void onMuteChanged(String albumId, boolean isMuted) {
                // Converts the Agora id to a momo id and sends the mute state as a code: 1 for
                // muted, 2 for unmuted. The link model comes from the profile and falls back to 11
                // when the profile is missing.
                if (presenter != null && getLiveData() != null) {
                    String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(albumId);//agorid转换为momoId
                    int linkModel = getLiveData() != null && getLiveData().getProfile() != null ? getLiveData().getProfile().getLink_model() : 11;

                    presenter.updateVoiceSettings(getLiveData().getRoomId(), momoId, isMuted ? 1 : 2, linkModel);
                }
            }

            @Override
            public void onDownMic(String uid) {
                String momoid = UserIdMapHolder.getInstance().getMomoIdByAgoraId(uid);
                if (presenter == null || TextUtils.isEmpty(momoid)) {
                    return;
                }
                // The presenter is only told to change the link state after the anchor confirms
                // the dialog. Cancelling leaves the user on the seat.
                ConnectCommonHelper.showCancelableDialog(getActivty(), PelrovelKit.getStringById(R.string.hani_connect_audience_cancel_link_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.notifyLinkState(momoid, 1);
                    }
                });
            }

            @Override
            public void onClearStarLight(String uid) {
                String momoid = UserIdMapHolder.getInstance().getMomoIdByAgoraId(uid);
                presenter.clearGuestScore(getLiveData().getRoomId(), momoid);

            }
        });

        // Volume indications from the publish view are forwarded to dispatchAudioVolume, which
        // does its work on the main thread.
        publishView.setIAudioVolume(new IAudioVolume() {
            @Override
            public void onAudioVolumeIndication(AudioVolumeWeight[] audioVolumeWeights) {
                dispatchAudioVolume(audioVolumeWeights);
            }
        });

        viewManager.setIndexChangeListener(new AudioFriendsBaseConnectViewManager.IndexChangeListener() {
            @Override
            public void onIndexChanged(int index, String momoId) {
                // A changed seat index becomes a connect request for that momo id at that index.
                presenter.requestConnect(index, momoId);
            }
        });

        liveViewHolder.linkRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached after show(), so it only affects clicks made after that
                // point. An apply click opens the connect manager, and a rank click pins that user
                // to the top.
                final LinkRankCommonDialog dialog = new LinkRankCommonDialog(getActivty(), getLiveData().getRoomId(), getLiveData().getShowId(), 5);
                dialog.setAnchorMode(true, false);
                dialog.show();
                dialog.setListener(new LinkRankCommonDialog.LinkRankCommonDialogListener() {
                    @Override
                    public void onApplyClick() {
                        AnchorModeManagerEvents.postShowConnectManager(1);
                    }

                    @Override
                    public void onRankClick(RoomRankingStar.DataBean.RanksBean rankUser) {
                        insertTopLink(rankUser.getMomoid(), rankUser.getOnline_type(), dialog);
                    }
                });
            }
        });
    }

    /**
     * 处理声音波动
     */
    private void dispatchAudioVolume(final AudioVolumeWeight[] audioVolumeWeights) {
        // The UI and SEI work runs later on the main thread through MainThreadExecutor.post. Each
        // volume tick updates the volume levels against the master momo id and makes an unforced
        // SEI update.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (viewManager != null) {
                    String masterMomoId = ConnectUtil.getMasterMomoId(getLiveData());//头部view UI显示
                    viewManager.updateVolumes(masterMomoId, audioVolumeWeights, 0);
                }
                updateSei(false);
            }
        });
    }

    /**
     * 头部 View 置顶上麦人员
     */
    private void insertTopLink(String momoid, int onlineType, final LinkRankCommonDialog dialog) {
        // A failed request changes nothing here. On success, the dialog's lists are refreshed only
        // while the dialog is still showing.
        LianMaiInserttopRequest request = new LianMaiInserttopRequest(getLiveData().getRoomId(), momoid, onlineType, 4);
        request.holdBy(getActivty()).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                if (dialog != null && dialog.isShowing()) {
                    dialog.refreshLists();
                }
            }
        });
    }

    /**
     * Connected users are reported out with type 5 before the presenter is detached and the view
     * manager is reset. The background is then cleared and the volume callback removed, so no more
     * indications reach dispatchAudioVolume.
     */
    @Override
    protected void onUnbind() {
        super.onUnbind();

        reportConnectUsers(5);
        presenter.detachView(false);
        viewManager.onReset();
        updatePublishBackground(false);
        // Audio Volume 回调
        publishView.setIAudioVolume(null);
    }

    /**
     * Reads the connected Agora ids from the publish view, converts them to momo ids and reports
     * them in one batch call. Nothing is sent if live data, the publish view, the room id or the
     * connected-id list is missing or empty. Callers pass type 4 on network retry, 5 on unbind and
     * 6 when the selected star is shown on a seat.
     */
    public void reportConnectUsers(int pingOutType) {
        if( getLiveData() == null  || publishView == null){
            return ;
        }
        ArrayList<Integer> accIds = publishView.getConnectEncyptUserIds();
        String roomid = getLiveData().getRoomId();
        if( TextUtils.isEmpty(roomid) || accIds == null || accIds.isEmpty()){
            return ;
        }

        AnchorConnectCommonHelper.batchSlaveOut(roomid, UserIdMapHolder.getInstance().getMomoIdsByAgoraIds(accIds), pingOutType);
    }

    /**
     * 用户上麦回调
     * Agora SDK 回调，有用户加入频道
     *
     * @param uid         连麦主播的 Agora UID
     * @param surfaceView the Agora SurfaceView
     */
    @Override
    public void onChannelAdd(int uid, SurfaceView surfaceView) {
        // 渲染画面
        viewManager.onUserLeft(String.valueOf(uid));
        // 更新 SEI
        updateSei(true);
        // 解除 busy 状态
        presenter.setConnectBusy(false);

        // 处理请求
        if (!viewManager.isSeatsEmpty()) {
            // Same ending as handleChannelRemove and removeUserFromSeat. The busy flag is cleared
            // first, then an auto link is scheduled only while seats are not empty.
            presenter.scheduleAutoLink();
        }
    }

    /**
     * 用户下麦回调
     * Agora SDK 回调，有用户退出频道（下麦或断连）
     *
     * @param uid    下麦主播的 Agora UID
     * @param reason 退出/断开原因
     */
    @Override
    public void onChannelRemove(int uid, int reason) {
        // The removal logic sits in a separate method so that showUserOnSeat can run the same
        // steps with reason 6.
        handleChannelRemove(uid, reason);

    }

    /**
     * The seat window is cleared and a forced SEI is sent first. The presenter's disconnect is
     * skipped when the uid is the master's own. The pending timeout is cancelled using the mapped
     * momo id, and then the busy flag and auto link are handled as in the other seat-change paths.
     */
    private void handleChannelRemove(int uid, int reason) {
        viewManager.onSeatChanged(String.valueOf(uid));
        updateSei(true);

        if (!isMasterMomoid(uid)) {
            presenter.disconnectUser(uid, reason);
        }

        String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(uid));
        presenter.cancelTimeout(momoId);

        presenter.setConnectBusy(false);
        if (!viewManager.isSeatsEmpty()) {
            presenter.scheduleAutoLink();
        }
    }

    /**
     * Compares the master momoid string from the profile's Agora data with the uid written in
     * decimal. For example, uid 1234 matches "1234". A missing profile or Agora object would throw
     * a NullPointerException.
     */
    public boolean isMasterMomoid(long uid) {
        if (TextUtils.equals(getLiveData().getProfile().getAgora().getMaster_momoid(), String.valueOf(uid))) {
            return true;
        }
        return false;
    }

    /**
     * 网络错误重连回调
     * 网络错误后恢复时，主动下麦并重置状态
     */
    @Override
    public void onNetworkErrorRetry() {
        // Reports connected users with type 4 before the reset. The report reads the publish
        // view's own connected-id list, not the seat windows that the reset clears.
        reportConnectUsers(4);
        resetConnectState();
    }

    /**
     * 重置连麦状态
     * 清除所有主播，重置 busy 状态
     */
    private void resetConnectState() {
        // Clears every window that has a non-empty encrypt id, then sends one forced SEI, clears
        // the busy flag and cancels all timeouts. Unlike handleChannelRemove, it does not call
        // disconnectUser and does not schedule an auto link.
        List<AudioConnectBaseWindowView> windows = viewManager.getWindowViews();
        if (windows != null && windows.size() > 0) {
            for (AudioConnectBaseWindowView window : windows) {
                String userId = window.getEncryptId();
                if (TextUtils.isEmpty(userId)) {
                    continue;
                }
                viewManager.onSeatChanged(userId);
            }
        }
        updateSei(true);
        presenter.setConnectBusy(false);
        presenter.cancelAllTimeouts();
    }

    /**
     * 更新 SEI 信息
     * 上麦主播窗口信息 + headview
     */
    public void updateSei(boolean force) {
        // Seat changes pass force=true, while volume ticks and mute changes pass false. Live data
        // and its profile's Agora data must be present, or this throws a NullPointerException.
        if (publishView != null) {
            String masterUid = getLiveData().getProfile().getAgora().getMaster_momoid();
            publishView.setSei(AudioSei.buildFriendsSeiJson(masterUid, viewManager.getWindowViews(), viewManager.getHeaderView(), force));
        }
    }

    /**
     * 修改发布背景
     */
    public void updatePublishBackground(boolean needSetBg) {
        // true loads the splash image asynchronously and applies it only if a bitmap arrives while
        // the publish view is still set. false clears the background straight away.
        if (publishView == null || getLiveData() == null) {
            return;
        }
        if (needSetBg) {
            CacheImageHelper.loadImage4(getLiveData().getProfile().getRawSplash(), new CacheImageHelper.ImageCallBack() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap != null && publishView != null) {
                        publishView.setPublishBackground(bitmap);
                    }
                }
            });
        } else {
            publishView.setPublishBackground(null);
        }
    }

    @Override
    public void updateSeatUser(String uid, String momoId) {
        // The mapping is stored first so that later lookups for this uid resolve. Unlike the other
        // seat-change paths, this one keeps the busy flag and skips scheduling when the presenter
        // is already busy.
        UserIdMapHolder.getInstance().putMapping(uid, momoId);
        if (!viewManager.isSeatsEmpty() && !presenter.getConnectBusy()) {
            presenter.scheduleAutoLink();
        }
    }

    @Override
    public void showWaitList(int size, List<String> waitList) {
        viewManager.updateWaitList(size, waitList);
    }

    @Override
    public void updateSeatStarCount(String userId, long count) {
        if (viewManager != null) {
            viewManager.updateStarCount(userId, count);
        }
    }

    @Override
    public void showMessage(String message) {
        // Sets the presenter busy and posts the message as a connect-user event, but only when
        // seats are not empty. The flag stays set until a channel add or remove, a seat removal, a
        // reset or onPause clears it.
        if (!viewManager.isSeatsEmpty()) {
            presenter.setConnectBusy(true);
            AnchorModeManagerEvents.postConnectUser(message);
        }
    }

    @Override
    public boolean isUserOnSeat(String userId) {
        // Exact string match against each window's encrypt id. Null windows and windows with empty
        // ids are skipped, so an empty userId always returns false.
        for (AudioConnectBaseWindowView windowView : viewManager.getWindowViews()) {
            if (windowView == null || TextUtils.isEmpty(windowView.getEncryptId())) {
                continue;
            }
            if (windowView.getEncryptId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearSeats() {
        // Calls goOnline only when the publish view reports it is offline. A null publish view or
        // one that is already online makes this a no-op.
        if (publishView != null && !publishView.isOnline()) {
            publishView.goOnline();
        }
    }

    @Override
    public void removeUserFromSeat(String uid) {
        // Same steps as handleChannelRemove, but without the master check, the presenter
        // disconnect and the timeout cancellation.
        viewManager.onSeatChanged(uid);
        updateSei(true);
        presenter.setConnectBusy(false);
        if (!viewManager.isSeatsEmpty()) {
            presenter.scheduleAutoLink();
        }
    }

    @Override
    public void setSeatMute(String userId, boolean isMute) {
        // Converts the momo id to an Agora id for the view manager. It returns without action if
        // either id is empty, and sends an unforced SEI update after the mute change.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String albumId = UserIdMapHolder.getInstance().getAgoraId(userId);
        if (viewManager == null || TextUtils.isEmpty(albumId)) {
            return;
        }
        viewManager.setUserMute(albumId, isMute);
        updateSei(false);
    }

    @Override
    public void showUserOnSeat(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // If the user is the selected star, everything is reset: report with type 6, clear all
        // seats and make sure the publish view is online. Otherwise only that user's seat is
        // removed with reason 6. Integer.parseInt throws NumberFormatException if the mapped Agora
        // id is not numeric.
        if (getLiveData() != null && userId.equals(getLiveData().getSelectedStarId())) {
            reportConnectUsers(6);
            resetConnectState();
            clearSeats();
        } else if(presenter != null){
            String albumId = UserIdMapHolder.getInstance().getAgoraId(userId);
            if (!TextUtils.isEmpty(albumId)) {
                handleChannelRemove(Integer.parseInt(albumId), 6);
            }

        }
    }

    @Override
    public void onConnectUpdate(String agoraId, String momoid) {
        // The mapping is stored before the timeout starts. The timeout is keyed by the Agora id
        // and is later cancelled in handleChannelRemove or resetConnectState.
        super.onConnectUpdate(agoraId, momoid);
        UserIdMapHolder.getInstance().putMapping(agoraId, momoid);
        presenter.startTimeout(agoraId);
    }

    @Override
    public void updateLink() {
        super.updateLink();
        // Pushes the current conference list to the view manager. initScreenListener then shows
        // the header when there are one or more conference lines, and hides the wait view when
        // there are none.
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> list = getLiveData().getProfileLink().getConference_data().getList();
        viewManager.onConferenceListChanged(list);
        initScreenListener();
    }

    public void initScreenListener() {
        if (ConnectUtil.getConferenceLines(getLiveData().getProfileLink()) > 0) {
            viewManager.setHeaderLiveData(getLiveData());
        } else {
            viewManager.setWaitViewHidden();
        }
    }

    @Override
    public void onPause() {
        // Clears the busy flag on pause and schedules an auto link if seats are not empty, the
        // same as the seat-change paths.
        super.onPause();
        presenter.setConnectBusy(false);
        if (!viewManager.isSeatsEmpty()) {
            presenter.scheduleAutoLink();
        }
    }

    @Override
    public void hideOptions(String momoId) {
        // Converts the momo id to an Agora id before resetting that window's thumbs, because the
        // view manager works with Agora ids.
        String agoraId = UserIdMapHolder.getInstance().getAgoraId(momoId);
        viewManager.resetThumbs(agoraId);
    }

    @Override
    public void showUserList(String str, List<String> list) {

    }
}
