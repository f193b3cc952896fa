/*
 * Drives the anchor side of a two-party live-together link. onBind creates three helpers: a
 * presenter that relays push messages back into this controller, a view manager that lays out
 * local and remote video windows, and a trustee that watches the link and reports timeouts. When a
 * remote channel joins, the peer video is placed, the stream SEI is rebuilt and the connection is
 * reported to the server. Channel removal, network retry, heartbeat loss, trustee timeout and a
 * confirmed leave dialog all end up in endPkArena, which sends a quit request and then switches
 * the trustee out. The presenter, viewManager and trustee fields are assigned only in onBind, so
 * the callbacks that use them without a null check depend on onBind having run.
 */
package com.talvetra.pelrovel.connect.liveTogether.anchor;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.PkArenaCloseRequest;
import com.talvetra.pelrovel.api.PkArenaConnSuccessRequest;
import com.talvetra.pelrovel.api.PkArenaQuitRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.connect.basepk.common.MoreSingleLinkBaseInfo;
import com.talvetra.pelrovel.connect.basepk.common.MoreSingleTrustee;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.liveTogether.common.LiveTogetherSei;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;

public class LiveTogetherAnchorConnectController extends BaseAnchorConnectController implements ILiveTogetherAnchorConnectPresenterView, PublishView.ConnectListener {

    private LiveTogetherAnchorConnectPresenter presenter;
    private LiveTogetherAnchorConnectViewManager viewManager;
    private MoreSingleTrustee trustee;
    /**
     * On timeout, endPkArena(true, true, false, 1, 2) sends a quit request for the peer's room and
     * peer id, with stop type 1 and switch type 2, then switches the trustee out.
     */
    private MoreSingleTrustee.Face2FaceTrusteeListener trusteeListener = new MoreSingleTrustee.Face2FaceTrusteeListener() {

        @Override
        public void onTrusteeTimeout() {
            endPkArena(true, true, false, 1, 2);
        }
    };

    public LiveTogetherAnchorConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {
        presenter = new LiveTogetherAnchorConnectPresenter();
        // Attaching registers the presenter's push subscribers, so link-stop, thumbs and heartbeat
        // messages start reaching this controller from here on.
        presenter.attachPresenterView(this);
        viewManager = new LiveTogetherAnchorConnectViewManager(windowContainerView, this);
        // bindPublishView must come before onStart, because onStart reaches createTimerWindow,
        // which calls publishView.isPublishing().
        viewManager.bindPublishView(mPublishView);
        viewManager.onStart();
        mPublishView.setBusinessMode(135);
        // Registers this controller to receive the channel add and remove and the network-retry
        // callbacks below.
        mPublishView.setConnectListener(this);
        trustee = new MoreSingleTrustee();
        // Without live data the trustee is created but never bound, and stopTrustee later calls
        // switchOut on that unbound instance.
        if (getLiveData() != null) {
            trustee.bind(mPublishView, mPublishView.isPublishing(), buildLinkInfo(), trusteeListener);
        }
        // The SEI is built from viewManager.videoDatas, which onStart has just filled with the
        // master id for slot 0.
        refreshSei(true);
        bindCloseListener();
        // A colour of 0 is fully transparent ARGB, so whatever sits behind the window container
        // shows through.
        windowContainerView.setBackgroundColor(0);
    }

    /**
     * Leaves roomId and avatar null and the provider 0 when the link-success info or the profile
     * is missing; the room is always the master room, whichever side this anchor is on.
     */
    private MoreSingleLinkBaseInfo buildLinkInfo() {
        String roomId = null;
        String avatar = null;
        int liveLinkProvider = 0;
        if (getLiveData() != null) {
            if (getLiveData().getStarPkArenaLinkSuccess() != null) {
                roomId = getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
                liveLinkProvider = getLiveData().getStarPkArenaLinkSuccess().getLinkProvicer();
            }
            if (getLiveData().getProfile() != null) {
                avatar = getLiveData().getProfile().getRawSplash();
            }
        }
        return MoreSingleLinkBaseInfo.create(roomId, liveLinkProvider, avatar);
    }

    private void bindCloseListener() {
        viewManager.timerWindowView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });
    }

    /**
     * Builds two SEI payloads from the same window data. The first call (fourth argument true)
     * goes to the local merge and the second (false) goes into the published stream. Only
     * mPublishView and viewManager are null-checked; getLiveData().getProfile().getAgora() is
     * dereferenced directly.
     */
    private void refreshSei(boolean isLinking) {
        if (mPublishView != null && null != viewManager) {
            String id = getLiveData().getProfile().getAgora().getMaster_momoid();
            mPublishView.setLocalMergeSei(LiveTogetherSei.buildSei(id, viewManager.videoDatas, isLinking, true, mPublishView.isPublishing()));
            mPublishView.setSei(LiveTogetherSei.buildSei(id, viewManager.videoDatas, isLinking, false, mPublishView.isPublishing()));
        }
    }

    /**
     * Replaces only the stream SEI with a clear payload keyed by the master id; the local merge
     * SEI set in refreshSei is left as it is.
     */
    public void clearSei() {
        if (null != mPublishView) {
            String id = getLiveData().getProfile().getAgora().getMaster_momoid();
            mPublishView.setSei(LiveTogetherSei.buildClearSei(id));
        }
    }

    /**
     * The presenter is detached first, so its subscribers are unregistered before the views and
     * trustee are torn down; the SEI is cleared last.
     */
    @Override
    protected void onUnbind() {
        presenter.detachView(false);
        viewManager.onStop();
        trustee.unbind();
        clearSei();
    }

    @Override
    public void onThumbsChange(String momoId, long score) {

    }

    /**
     * uid is turned into a string to match the remote-uid keys in the view manager. The surface is
     * bound first so that videoDatas includes the peer before the SEI is rebuilt from it.
     */
    @Override
    public void onChannelAdd(int uid, SurfaceView surfaceView) {
        viewManager.bindSurface(String.valueOf(uid), surfaceView);
        refreshSei(true);
        requestConnSuccess();
        trustee.onChannelAdd();
    }

    /**
     * Sends this user's id, the peer's id, our room and the opposite room. For example, if our
     * room is "A", the master room is "A" and the slave room is "B", masterRoomId becomes "B"; if
     * our room is "B", it becomes "A". Nothing is sent unless the link-success info, the peer id
     * and our room id are all present.
     */
    private void requestConnSuccess() {
        if (null != getLiveData() && null != getLiveData().getStarPkArenaLinkSuccess() && !TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid()) && !TextUtils.isEmpty(getLiveData().getRoomId())) {
            String masterRoomId = getLiveData().getRoomId().equals(getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid()) ? getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid() : getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
            PkArenaConnSuccessRequest request = new PkArenaConnSuccessRequest(SimpleUser.getMomoId3(), getLiveData().getStarPkArenaLinkSuccess().getOther_momoid(), getLiveData().getRoomId(), masterRoomId, new ResponseCallback<BaseApiBean>() {
                @Override
                public void onSuccess(BaseApiBean data) {
                    super.onSuccess(data);
                }
            });
            request.tailSafeRequest();
        }
    }

    /**
     * The channel's remove reason is passed straight through as the switch type.
     */
    @Override
    public void onChannelRemove(int uid, int reason) {
        PelrovelLog.debug("spr_ypt", "LiveTogetherAnchorConnectController onChannelRemove");
        endPkArena(true, true, false, 1, reason);
    }

    /**
     * isVideoQuality is true here, so the quit request names our own room and our own id rather
     * than the peer's, with switch type 4.
     */
    @Override
    public void onNetworkErrorRetry() {
        endPkArena(true, true, true, 1, 4);
    }

    /**
     * Only switches the trustee out and sends no request; the presenter forwards link stops to
     * this method only when pkType is 4.
     */
    @Override
    public void onPkStop(int pktimes, int result, String loserId, long linkTime, int pkType) {
        stopTrustee();
    }

    /**
     * Works out which room is ours from whether our room id equals the master room id: if it does,
     * otherRoomId is the slave room, otherwise the roles are swapped. With isFace2FaceStar true, a
     * quit request goes out for our room and id when isVideoQuality is true, or for the peer's
     * room and id when it is false. With isFace2FaceStar false, a close request naming both sides
     * goes out instead. The response callbacks do nothing beyond the base behaviour.
     */
    private void endPkArena(boolean isFace2FaceStar, boolean isManualStop, boolean isVideoQuality, int stopType, int switchType) {
        if (getLiveData() != null && getLiveData().getStarPkArenaLinkSuccess() != null && !TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid()) && !TextUtils.isEmpty(getLiveData().getRoomId())) {
            String roomId = null;
            String otherRoomId = null;
            if (getLiveData().getRoomId().equals(getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid())) {
                roomId = getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
                otherRoomId = getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid();
            } else {
                otherRoomId = getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
                roomId = getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid();
            }
            String momoId = SimpleUser.getMomoId3();
            String otherMomoId = getLiveData().getStarPkArenaLinkSuccess().getOther_momoid();
            int pkType = getLiveData().getStarPkArenaLinkSuccess().getPkType();
            if (isFace2FaceStar) {
                PkArenaQuitRequest request;
                // quit on behalf of this room or of the peer's room
                if (isVideoQuality) {
                    request = new PkArenaQuitRequest(roomId, momoId, stopType, switchType, pkType, new ResponseCallback<BaseApiBean>() {

                        @Override
                        public void onSuccess(BaseApiBean bean) {
                            super.onSuccess(bean);

                        }
                    });
                } else {
                    request = new PkArenaQuitRequest(otherRoomId, otherMomoId, stopType, switchType, pkType, new ResponseCallback<BaseApiBean>() {

                        @Override
                        public void onSuccess(BaseApiBean bean) {
                            super.onSuccess(bean);

                        }
                    });
                }
                request.tailSafeRequest();
            } else {
                PkArenaCloseRequest arenaCloseRequest = new PkArenaCloseRequest(momoId, otherMomoId, roomId, otherRoomId, stopType, switchType, pkType, new ResponseCallback<BaseApiBean>() {

                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        super.onSuccess(bean);

                    }
                });
                arenaCloseRequest.tailSafeRequest();
            }
        }
        // Runs even when the guard above skipped the request, so the trustee is still switched out
        // when live data is incomplete.
        if (isManualStop) {
            stopTrustee();
        }
    }

    private void stopTrustee() {
        // The null check covers calls that arrive before onBind has created the trustee.
        if (trustee != null) {
            trustee.switchOut();
        }
    }

    @Override
    public void playFaceEffect(String momoId, String remoteUid, int rewardType, int hasCount) {
        if (viewManager != null) {
            viewManager.updateUserInfo(momoId, remoteUid, rewardType, hasCount);
        }
    }

    @Override
    public void onLinkHeartBeatStop(String momoId) {
        endPkArena(true, true, false, 1, 6);
    }

    @Override
    public boolean onCanActivityFinish() {
        showLeaveDialog();
        return false;
    }

    private void showLeaveDialog() {
        // Only confirming the dialog ends the link; cancelling does nothing.
        PelrovelAlertDialog.createWithCancelAndConfirm(getActivty(), PelrovelKit.getStringById(R.string.hani_live_together_leave_tips), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming quits our own room (isVideoQuality true) with stop type 0 and switch
                // type 16.
                endPkArena(true, true, true, 0, 16);
            }
        }).show();
    }
}
