/*
 * Runs the anchor side of a link. On bind it prepares the wait window, builds a presenter over a
 * window container wrapper and the publish view, and subscribes to the publish view's channel
 * events. Each channel add or removal goes to the presenter. Both SEI payloads are then rebuilt
 * from the current windows, one with the flag false and one with true. finishConnect runs on a
 * network-error retry or when the room's own selected star is chosen. It reports a status for the
 * connected users, pushes empty SEI, shows the empty window, stops the connection and cancels
 * timeouts. Unbind only reports status 5 and detaches.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.ArrayList;

public class ConnectAnchorController extends BaseAnchorConnectController implements MvpView {
    ConnectWaitWindowView waitWindowView;
    ConnectAnchorPresenter presenter;
    private WindowContainerView windowContainerView;

    public ConnectAnchorController(ILiveActivity activity) {
        super(activity);

    }

    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {
        this.windowContainerView = windowContainerView;
        // Assumes mPhoneLiveViewHolder is set, since it is dereferenced without a check.
        waitWindowView = mPhoneLiveViewHolder.waitWindowView;
        waitWindowView.setUiModel(1);
        waitWindowView.updateWaitState(true, false);
        ConnectAnchorWindowContainer connectAnchorWindowContainer = new ConnectAnchorWindowContainer(windowContainerView, waitWindowView, getActivty());
        // The presenter is built before the connect listener is registered, so channel callbacks
        // always find it.
        presenter = new ConnectAnchorPresenter(connectAnchorWindowContainer, this, publishView);
        presenter.attachController(this);

        mPublishView.setBusinessMode(111);
        mPublishView.setConnectListener(new PublishView.ConnectListener() {
            @Override
            public void onChannelAdd(int uid, SurfaceView surfaceView) {
                handleChannelAdd(uid, surfaceView);
            }

            @Override
            public void onChannelRemove(int uid, int reason) {
                handleChannelRemove(uid, reason);
            }

            @Override
            public void onNetworkErrorRetry() {
                // A network-error retry ends the whole link with status 4.
                finishConnect(4);
            }
        });
        setDoublePush();
    }

    /**
     * 会将远端窗口渲染出来
     */
    private synchronized void handleChannelAdd(int uid, SurfaceView surfaceView) {

        // Both channel handlers are synchronized on the controller, so an add and a removal cannot
        // interleave their window changes and SEI writes.
        presenter.onChannelAdd(uid, surfaceView);
        String lines = ConnectUtil.getMasterMomoId(getLiveData());
        String connectJson = ConnectUtil.buildMediaPositionJson(lines, mPublishView.getEncodeWidth(), mPublishView.getEncodeHeight(), windowContainerView, false);
        // The two payloads differ only in the final boolean, and setAllSei receives both.
        String connectJson2 = ConnectUtil.buildMediaPositionJson(lines, mPublishView.getEncodeWidth(), mPublishView.getEncodeHeight(), windowContainerView, true);
        mPublishView.setAllSei(connectJson, connectJson2);
        // The logged JSON is built a third time, with the same arguments as connectJson.
        Log4Android.i("connect", "on channel add set sei : " + ConnectUtil.buildMediaPositionJson(lines, mPublishView.getEncodeWidth(), mPublishView.getEncodeHeight(), windowContainerView, false));
    }

    private synchronized void handleChannelRemove(int uid, int reason) {
        presenter.onChannelRemove(uid, reason);
        // The agora uid is turned back into a momo id so the presenter can cancel that user's
        // pending timeout.
        String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(uid));
        presenter.cancelTimeout(momoId);
        String lines = ConnectUtil.getMasterMomoId(getLiveData());
        // The window is removed before the SEI is rebuilt, so the new positions no longer include
        // the departed user.
        windowContainerView.removeWindow(String.valueOf(uid));
        String connectJson = ConnectUtil.buildMediaPositionJson(lines, mPublishView.getEncodeWidth(), mPublishView.getEncodeHeight(), windowContainerView, false);
        String connectJson2 = ConnectUtil.buildMediaPositionJson(lines, mPublishView.getEncodeWidth(), mPublishView.getEncodeHeight(), windowContainerView, true);
        mPublishView.setAllSei(connectJson, connectJson2);
        Log4Android.i("connect", "on channel remove set sei : " + ConnectUtil.buildMediaPositionJson(lines, mPublishView.getEncodeWidth(), mPublishView.getEncodeHeight(), windowContainerView, false));
    }

    @Override
    public void onConnectUserClick(String uid, String momoId) {
        super.onConnectUserClick(uid, momoId);
        // The uid to momo id mapping is stored first, so later channel removal and status reports
        // can resolve this user.
        UserIdMapHolder.getInstance().putMapping(uid, momoId);
        presenter.onStarSelected(uid);
    }

    @Override
    public void updateLink() {
        super.updateLink();
        presenter.updateLink(getLiveData().getProfileLink());
    }

    @Override
    protected void onUnbind() {
        // Reports status 5 before the listener is cleared, so no channel callback reaches the
        // detached presenter.
        sendConnectStatus(5);
        presenter.detachView(false);
        mPublishView.setConnectListener(null);
    }

    public void sendConnectStatus(int status) {
        if (getLiveData() == null || mPublishView == null) {
            return;
        }
        // Nothing is sent when live data, the publish view, the room id or the connected user list
        // is missing or empty; otherwise the agora ids are mapped to momo ids and sent in one
        // batch.
        ArrayList<Integer> uids = mPublishView.getConnectEncyptUserIds();
        String roomId = getLiveData().getRoomId();
        if (TextUtils.isEmpty(roomId) || uids == null || uids.isEmpty()) {
            return;
        }
        AnchorConnectCommonHelper.batchSlaveOut(roomId, UserIdMapHolder.getInstance().getMomoIdsByAgoraIds(uids), status);
    }

    public void stopPublishIfOffline() {
        if (mPublishView != null) {
            if (!mPublishView.isOnline()) {
                mPublishView.stopConnect();
            }
        }
    }

    /**
     * Choosing the room's selected star ends the whole link with status 6. Choosing anyone else
     * removes only that user's channel with reason 6, and only if an agora id is mapped.
     * Integer.parseInt throws on a non-numeric id.
     */
    public void onStarSelected(String momoId) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        if (getLiveData() != null && momoId.equals(getLiveData().getSelectedStarId())) {
            finishConnect(6);
        } else {
            if (presenter != null) {
                String agoraId = UserIdMapHolder.getInstance().getAgoraId(momoId);
                if (!TextUtils.isEmpty(agoraId)) {
                    handleChannelRemove(Integer.parseInt(agoraId), 6);
                }
            }
        }
    }

    /**
     * The status is reported while the publish view still lists connected users, before
     * stopConnect ends the link.
     */
    private void finishConnect(int status) {
        sendConnectStatus(status);
        pushSei();
        presenter.showEmptyWindow();
        if (mPublishView != null) {
            mPublishView.stopConnect();
        }
        if (presenter != null) {
            presenter.cancelTimeouts();
        }
    }

    // 推空sei表示取消链路
    private void pushSei() {
        // Both SEI slots receive the same empty position built from the master id.
        String lines = ConnectUtil.getMasterMomoId(getLiveData());
        String connectJson = SeiUtil.buildEmptyPosition(lines);
        String connectJson2 = SeiUtil.buildEmptyPosition(lines);
        mPublishView.setAllSei(connectJson, connectJson2);

    }
}
