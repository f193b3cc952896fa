/*
 * Runs the anchor side of PK connect mode by tying the publish view, the PK window manager and the
 * presenter together. onBind builds the windows, then the presenter, registers its IM subscribers
 * and sets the splash and SEI; onUnbind undoes this and sends every connected guest off the mic
 * with reason 5. Stream add and remove callbacks from the publish view bind or unbind windows and
 * rebuild the SEI. Whenever some window is not yet at status 3, the presenter is asked to invite
 * the next waiting guest. Heartbeat loss and network retry drop guests and reset every window.
 */
package com.talvetra.pelrovel.connect.pk.anchor;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.api.LianMaiInserttopRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.pk.PkConnectWindowView;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.PkSeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.common.view.dialog.LinkRankCommonDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class PkAnchorConnectController extends BaseAnchorConnectController implements IPkConnectAnchorPresenterView, PublishView.ConnectListener {

    /**
     * Shared confirm dialog, created on first use; later calls only replace its message and
     * confirm listener.
     */
    private MAlertDialog dialog;

    /**
     * Created in onBind; most callbacks below dereference it without a null check, so they rely on
     * onBind having run first.
     */
    private PkConnectViewAnchorManager windowManager;
    private PkConnectAnchorPresenter presenter;

    /**
     * Reacts to clicks inside the PK windows: closing a guest, tapping a guest, or tapping an
     * empty slot, which does nothing.
     */
    private PkConnectWindowView.PkConnectWindowViewListener windowListener = new PkConnectWindowView.PkConnectWindowViewListener() {

        @Override
        public void onCloseClick(final String encryptId) {
            // Closing needs confirmation; on confirm the id is sent to presenter.notifyConnect
            // with reason 1, and the dialog is dismissed.
            showConfirmDialog(PelrovelKit.getStringById(R.string.hani_connect_cancel_tip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    presenter.notifyConnect(encryptId, 1);
                    dismissDialog();
                }
            });
        }

        @Override
        public void onConferenceClick(RoomProfileLink.DataEntity.ConferenceItemEntity item) {
            // Items without a momo id are ignored; otherwise the gift menu opens aimed at that
            // guest.
            if (item == null || TextUtils.isEmpty(item.getMomoid())) {
                return;
            }
            GiftUserData data = new GiftUserData(true, item.getMomoid(), item.getAvatar(), item.getNickname(), true, true, true);
            LiveGiftMenuEvent.getInstance().showGiftMenu(data);
        }

        @Override
        public void onEmptyClick() {

        }
    };

    public PkAnchorConnectController(ILiveActivity activity) {
        super(activity);
    }

    /**
     * The order matters: the window manager must exist before the presenter, initListeners and
     * updateSei, all of which use it. The small splash is set and the connect listener is
     * installed before the first SEI is built, and double push is turned off.
     */
    @Override
    protected void onBind(final PublishView publish, WindowContainerView container) {
        //绑定监听 window Manager
        windowManager = new PkConnectViewAnchorManager(container, this);
        windowManager.setWindowListener(windowListener);
        windowManager.setupWindows();
        windowManager.bindWaitWindow(mPhoneLiveViewHolder);
        // The presenter receives this controller as its live controller; registerSubscribers
        // attaches this object as its view and starts the IM subscriptions.
        presenter = new PkConnectAnchorPresenter(this);
        presenter.registerSubscribers(this);

        updateSplash(true);

        mPublishView.setBusinessMode(113);
        mPublishView.setConnectListener(this);
        initListeners();

        updateSei();

        setDoublePush(false);
    }

    private void initListeners() {
        // Tapping the wait window opens the ranking dialog in anchor mode. Apply opens the connect
        // manager, and a rank entry is moved to the top of the queue.
        mPhoneLiveViewHolder.waitWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LinkRankCommonDialog dialog = new LinkRankCommonDialog(getActivty(), getLiveData().getRoomId(), getLiveData().getShowId(), 5);
                dialog.setAnchorMode(true, false);
                dialog.show();
                dialog.setListener(new LinkRankCommonDialog.LinkRankCommonDialogListener() {

                    @Override
                    public void onApplyClick() {
                        AnchorModeManagerEvents.showConnectManager(1);

                    }

                    @Override
                    public void onRankClick(RoomRankingStar.DataBean.RanksBean bean) {
                        insertTop(bean.getMomoid(), bean.getOnline_type(), dialog);
                    }
                });
            }
        });
        // When a window's index changes, its index and id go to presenter.requestConnect, which
        // reports the connection success to the server.
        windowManager.setIndexChangeListener(new PkConnectViewAnchorManager.IndexChangeListener() {
            @Override
            public void onIndexChanged(int index, String agoraId) {
                presenter.requestConnect(index, agoraId);
            }
        });
    }


    /**
     * Posts an insert-top request for the user with code 4, held by the activity; on success the
     * dialog's lists are refreshed, but only if the dialog is still showing.
     */
    private void insertTop(String momoid, int online_type, final LinkRankCommonDialog dialog) {
        new LianMaiInserttopRequest(getLiveData().getRoomId(), momoid, online_type, 4).holdBy(getActivty()).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                super.onSuccess(bean);
                if (dialog != null && dialog.isShowing()) {
                    dialog.refreshLists();
                }
            }
        });
    }

    /**
     * An empty message shows nothing. The dialog is only shown while the activity exists and is
     * not finishing.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (dialog == null) {
            dialog = new MAlertDialog(getActivty());
            dialog.setTitleVisibility(View.GONE);
            dialog.setMessage(message);
            dialog.setButton(0, R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the outer field, because the callback's parameter named dialog shadows
                    // it.
                    PkAnchorConnectController.this.dialog.dismiss();
                }
            });
            dialog.setButton(2, R.string.dialog_btn_confim, listener);
        } else {
            dialog.setMessage(message);
            dialog.setButton(2, R.string.dialog_btn_confim, listener);
        }

        if (getActivty() != null && !getActivty().isFinishing()) {
            getActivty().showDialog(dialog);
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Teardown: releases the windows, detaches the presenter (which unregisters subscribers and
     * clears timeouts), removes the connect listener, clears the splash, and switches to an empty
     * SEI before sending all guests off.
     */
    @Override
    protected void onUnbind() {
        if (windowManager != null) {
            windowManager.release();
        }
        presenter.detachView(false);
        mPublishView.setConnectListener(null);
        updateSplash(false);
        updateSeiDistance();
        // Connected encrypt ids are mapped back to momo ids so the batch slave-out can name each
        // guest.
        AnchorConnectCommonHelper.batchSlaveOut(getLiveData().getRoomId(), UserIdMapHolder.getInstance().getMomoIdsByAgoraIds(mPublishView.getConnectEncyptUserIds()), 5);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
    }

    @Override
    public void updateLink() {
        super.updateLink();
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> list = getLiveData().getProfileLink().getConference_data().getList();
        windowManager.updateConferenceItems(list);
        updateWaitWindowVisibility();
    }

    /**
     * The wait window is shown only while ConnectUtil reports more than zero conference lines for
     * the current profile link.
     */
    public void updateWaitWindowVisibility() {
        mPhoneLiveViewHolder.waitWindowView
                .setVisibility(ConnectUtil.getConferenceLines(getLiveData().getProfileLink()) > 0 ? View.VISIBLE : View.GONE);
    }

    /* 收到成员加入状态后，绑定视频流 */
    @Override
    public void onChannelAdd(int agora_id, SurfaceView view) {
        // The Agora uid is used as a decimal string key. The SEI is rebuilt so the layout includes
        // the new stream, and if any window is still not at status 3, the next guest is invited.
        windowManager.bindStream(String.valueOf(agora_id), view);

        updateSei();

        if (!isAllWindowsReady()) {
            presenter.inviteNextUser();
        }
    }

    @Override
    public void onChannelRemove(int agoraId, int reason) {
        removeChannel(agoraId, reason);
    }

    /**
     * Shared by the channel-removed callback and the per-guest heartbeat loss. The stream is
     * unbound and the SEI rebuilt before the momo id lookup. The guest's pending join timeout is
     * then cancelled, so it cannot fire later.
     */
    private void removeChannel(int agoraId, int reason) {
        windowManager.unbindStream(String.valueOf(agoraId));
        updateSei();

        final String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(agoraId));

        presenter.cancelTimeout(momoId); //移除心跳超时

        // The master's own uid produces no disconnect report; every other guest is reported with
        // the given reason.
        if (!isMasterMomoid(agoraId)) {
            presenter.disconnectUser(agoraId, reason);
        }

        // A freed window is refilled from the waiting list.
        if (!isAllWindowsReady()) {
            presenter.inviteNextUser();
        }
    }

    /**
     * On a network retry, every guest is sent off with reason 4 and all windows are cleared.
     */
    @Override
    public void onNetworkErrorRetry() {
        AnchorConnectCommonHelper.batchSlaveOut(getLiveData().getRoomId(), UserIdMapHolder.getInstance().getMomoIdsByAgoraIds(mPublishView.getConnectEncyptUserIds()), 4);
        resetWindows();
    }

    /**
     * Unbinds only windows that have an encrypt id, rebuilds the SEI for the now empty layout, and
     * cancels every pending join timeout.
     */
    private void resetWindows() {
        for (PkConnectWindowView pkConnectWindowView : windowManager.getWindows()) {
            String encryptId = pkConnectWindowView.getEncryptId();
            if (!TextUtils.isEmpty(encryptId)) {
                windowManager.unbindStream(encryptId);
            }
        }
        updateSei();
        if (presenter != null) {
            presenter.cancelTimeouts();
        }
    }

    /**
     * With isSmall true and a raw splash URL present, the image loads asynchronously and is placed
     * at the small window position. With isSmall false or no splash, the splash is cleared right
     * away.
     */
    private void updateSplash(boolean isSmall) {
        if (mPublishView == null) {
            return;
        }
        if (getLiveData() == null) {
            return;
        }
        final WindowRatioPosition windowRatioPosition = isSmall ? ConnectUtil.getSmallWindowPosition() : ConnectUtil.getFullWindowPosition();
        if (!isSmall || TextUtils.isEmpty(getLiveData().getProfile().getRawSplash())) {
            mPublishView.clearSplash();
            return;
        }

        CacheImageHelper.loadImage4(getLiveData().getProfile().getRawSplash(), new CacheImageHelper.ImageCallBack() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // Re-checked because the image arrives later and the publish view may be gone by
                // then.
                if (mPublishView == null) {
                    return;
                }
                mPublishView.setSplash(windowRatioPosition, bitmap);
            }
        });
    }

    /**
     * Compares as strings: agoraId 123 matches only when the profile's master momo id is exactly
     * "123".
     */
    public boolean isMasterMomoid(long agoraId) {
        if (TextUtils.equals(getLiveData().getProfile().getAgora().getMaster_momoid(), String.valueOf(agoraId))) {
            return true;
        }
        return false;
    }

    /**
     * The mapping is cached at once so that a later timeout or heartbeat loss can turn the momo id
     * into an Agora id.
     */
    @Override
    public void bindUserId(final String momoId, final String encryptId) {
        // 拿到endId立刻缓存一份，为之后超时踢人用
        UserIdMapHolder.getInstance().putMapping(momoId, encryptId);
        if (!isAllWindowsReady()) {
            presenter.inviteNextUser();
        }
    }

    @Override
    public void onConnectUserClick(String momoid, String encryptId) {
        super.onConnectUserClick(momoid, encryptId);
        UserIdMapHolder.getInstance().putMapping(momoid, encryptId);
        presenter.scheduleTimeout(momoid);// 加入心跳超时机制
    }

    @Override
    public void updateLinkCount(int count, List<String> avatarList) {
        windowManager.updateWaitWindow(count, avatarList);
    }

    @Override
    public void updateThumbs(String agoraId, long thums) {
        windowManager.updateScore(agoraId, thums);
    }

    @Override
    public void updateRank(String agoraId, List<String> avatarList) {
        windowManager.updateRankList(agoraId, avatarList);
    }

    @Override
    public void showInvite(String momoid) {
        // Checked again because the windows may have filled since the presenter chose this user.
        if (!isAllWindowsReady()) {
            // 邀请嘉宾上麦
            AnchorModeManagerEvents.postConnectUser(momoid);
        }
    }

    @Override
    public void startPublish() {
        // Starts pushing only when the publish view exists and is not already online.
        if (mPublishView != null && !mPublishView.isOnline()) {
            mPublishView.startPush();
        }
    }

    @Override
    public void onHeartBeatStop(String momoId) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        if (getLiveData() != null && momoId.equals(getLiveData().getSelectedStarId())) {
            // 心跳超时，全部连线用户下麦
            AnchorConnectCommonHelper.batchSlaveOut(getLiveData().getRoomId(), UserIdMapHolder.getInstance().getMomoIdsByAgoraIds(mPublishView.getConnectEncyptUserIds()), 6);
            resetWindows();
            if (mPublishView != null) {
                //下麦后开启推流
                mPublishView.startPush();
            }
        } else {
            String agoraId = UserIdMapHolder.getInstance().getAgoraId(momoId);
            if (!TextUtils.isEmpty(agoraId)) {
                removeChannel(Integer.parseInt(agoraId), 6);
            }
        }
    }

    /**
     * True only when every window reports status 3; with no windows at all it is also true.
     */
    private boolean isAllWindowsReady() {
        for (PkConnectWindowView windowView : windowManager.getWindows()) {
            if (windowView.getStatus() != 3) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSettingsChanged() {
        super.onSettingsChanged();
        if (!isAllWindowsReady()) {
            presenter.inviteNextUser();
        }
    }

    /**
     * Builds the PK SEI from the master momo id, the encoder width and height, and the current
     * window list, so it must run after each bind or unbind.
     */
    public void updateSei() {
        if (mPublishView == null) {
            return;
        }
        String masterMomoid = getLiveData().getProfile().getAgora().getMaster_momoid();
        mPublishView.setSei(PkSeiUtil.buildPkSei(masterMomoid, mPublishView.getEncodeWidth(), mPublishView.getEncodeHeight(), windowManager.getWindows(), true));
    }

    /**
     * Replaces the PK layout SEI with an empty one carrying the publish view's time distance, used
     * on unbind.
     */
    public void updateSeiDistance() {
        if (mPublishView == null) {
            return;
        }
        String masterMomoid = getLiveData().getProfile().getAgora().getMaster_momoid();
        mPublishView.setSei(PkSeiUtil.buildEmptySei(masterMomoid, mPublishView.getTimeDistance()));
    }

    @Override
    public boolean hasWindowFor(String encryptId) {
        for (PkConnectWindowView pkConnectWindowView : windowManager.getWindows()) {
            if (encryptId.equals(pkConnectWindowView.getEncryptId())) {
                return true;
            }
        }
        return false;
    }
}
