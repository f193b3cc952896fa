/*
 * Runs the anchor side of a battle royale link on the publish view. onBind builds the window
 * manager and presenter, sets business mode 133, listens for channel changes and, when live data
 * exists, binds a MoreSingleTrustee whose timeout ends the link. An SEI carrying the video layout
 * is pushed on bind and on each added channel, and a simple SEI replaces it on unbind. The close
 * button, channel removal, network retry, survivor stop, heartbeat stop and trustee timeout all
 * end through endLink, which posts to the server, stops the link and notifies the Listener.
 */
package com.talvetra.pelrovel.connect.battleRoyale.author;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.api.BattleRoyaleCloseLinkRequest;
import com.talvetra.pelrovel.api.BattleRoyaleFinishRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.connect.basepk.common.MoreSingleLinkBaseInfo;
import com.talvetra.pelrovel.connect.basepk.common.MoreSingleTrustee;
import com.talvetra.pelrovel.connect.battleRoyale.common.BattleRoyaleSei;
import com.talvetra.pelrovel.connect.battleRoyale.view.BattleRoyaleTitleWindowView;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;

public class BattleRoyaleAnchorConnectController extends BaseAnchorConnectController implements IBattleRoyaleAnchorPresenterView, PublishView.ConnectListener {

    private BattleRoyaleAnchorPresenter presenter;
    private BattleRoyaleAnchorConnectManager connectManager;
    private Listener listener;
    private MoreSingleTrustee trustee;

    public BattleRoyaleAnchorConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected void onBind(PublishView publishView, WindowContainerView container) {
        // The manager must exist before sendSei and setupTitleListener run. sendSei skips its work
        // without it, and setupTitleListener reads its titleWindowView directly.
        connectManager = new BattleRoyaleAnchorConnectManager(container, this);
        connectManager.setPublishView(mPublishView);
        connectManager.onStart();

        presenter = new BattleRoyaleAnchorPresenter(this);
        presenter.attachAnchorView(this);
        mPublishView.setBusinessMode(133);
        mPublishView.setConnectListener(this);
        trustee = new MoreSingleTrustee();
        if (getLiveData() != null) {
            trustee.bind(mPublishView, mPublishView.isLinkMode(), buildLinkInfo(), face2FaceTrusteeListener);
        }
        sendSei(true);
        updateSurvivorInfo();
        setupTitleListener();
    }

    /**
     * Missing live data, survivor info or profile leaves the matching value at null or 0. create
     * therefore always gets three arguments, even from partial data.
     */
    private MoreSingleLinkBaseInfo buildLinkInfo() {
        String master_roomid = null;
        int linkProvider = 0;
        String profile = null;
        if (getLiveData() != null) {
            if (getLiveData().getSurvivorSuccess() != null) {
                master_roomid = getLiveData().getSurvivorSuccess().getMaster_roomid();
                linkProvider = getLiveData().getSurvivorSuccess().getLinkProvicer();
            }
            if (getLiveData().getProfile() != null) {
                profile = getLiveData().getProfile().getRawSplash();
            }
        }
        return MoreSingleLinkBaseInfo.create(master_roomid, linkProvider, profile);
    }

    private void setupTitleListener() {
        connectManager.titleWindowView.setListener(new BattleRoyaleTitleWindowView.BattleRoyaleTitleListener() {
            @Override
            public void onClose() {
                // Confirming the dialog ends the link along the close-request path
                // (needShowCloseDialog true) with type 0 and reason 1. Without live data or a
                // profile, confirming does nothing.
                PelrovelAlertDialog.createWithCancelAndConfirm(getActivty(), PelrovelKit.getString(R.string.hani_battle_royale_face2face_close_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getLiveData() != null && getLiveData().getProfile() != null)
                            endLink(true, true, 0, 1);
                    }
                }).show();
            }
        });
    }

    private void updateSurvivorInfo() {
        if (getLiveData() != null && getLiveData().getSurvivorSuccess() != null && connectManager != null) {
            connectManager.onSurvivorSuccess(getLiveData().getSurvivorSuccess());
        }
    }

    /**
     * Builds two SEIs from the same video list, link mode and needLow flag. The one built with
     * true goes to setLocalMergeSei and the one built with false goes to setSei. Every caller in
     * this class passes needLow as true.
     */
    private void sendSei(boolean needLow) {
        if (mPublishView == null ||connectManager ==null) {
            return;
        }
        String master_momoid = getLiveData().getProfile().getAgora().getMaster_momoid();
        mPublishView.setLocalMergeSei(BattleRoyaleSei.buildSei(master_momoid, connectManager.videoDatas, needLow,true,mPublishView.isLinkMode()));
        mPublishView.setSei(BattleRoyaleSei.buildSei(master_momoid, connectManager.videoDatas, needLow,false,mPublishView.isLinkMode()));
    }

    /**
     * Overwrites the published SEI with one built only from the master momoid, so the video list
     * that sendSei included is no longer carried.
     */
    public void clearSei() {
        if (mPublishView != null) {
            String master_momoid = getLiveData().getProfile().getAgora().getMaster_momoid();
            mPublishView.setSei(BattleRoyaleSei.buildSimpleSei(master_momoid));
        }
    }

    @Override
    protected void onUnbind() {
        // Expects onBind to have run, since the presenter, manager and trustee are used here
        // without null checks. The trustee is unbound even when onBind skipped binding it for lack
        // of live data.
        presenter.detachView(false);
        connectManager.onStop();
        clearSei();
        trustee.unbind();
    }

    @Override
    public void onChannelAdd(int audioSsrc, SurfaceView surfaceView) {
        // The audio SSRC, turned into a string, is the key the manager uses to find or assign the
        // opponent's slot. After that the layout SEI is sent again and the trustee is told a
        // channel arrived.
        connectManager.bindSurfaceView(String.valueOf(audioSsrc), surfaceView);
        sendSei(true);
        updateSurvivorInfo();
        trustee.onChannelAdd();
    }

    @Override
    public void onChannelRemove(int audioSsrc, int videoSsrc) {
        // The removed video SSRC is passed through unchanged as the finish reason, with finish
        // type 1.
        endLink(false,true,1,videoSsrc);

    }

    @Override
    public void onNetworkErrorRetry() {
        endLink(false,true,1,4);

    }

    /**
     * Posts only when a room id exists: a close-link request if needShowCloseDialog is true, and a
     * finish request otherwise. Their error callbacks do nothing. Stopping the link and notifying
     * the listener happen whether or not a request was sent, and without waiting for its result.
     */
    private void endLink(boolean needShowCloseDialog, boolean needStopPublishView,int finishType,int finishReason) {
        if (getLiveData() != null && !TextUtils.isEmpty(getLiveData().getRoomId())) {
            if (needShowCloseDialog) {
                new BattleRoyaleCloseLinkRequest(getLiveData().getRoomId(),finishType,finishReason).holdBy(getActivty()).postHeadSafe(new ResponseCallback() {
                    @Override
                    public void onError(int errcode, String errmsg) {

                    }

                });
            } else {
                new BattleRoyaleFinishRequest(getLiveData().getRoomId(),finishType,finishReason).holdBy(getActivty()).postHeadSafe(new ResponseCallback() {
                    @Override
                    public void onError(int errcode, String errmsg) {

                    }

                });
            }
        }
        if (needStopPublishView) {
            stopPublishing();
        }
        if (listener != null) {
            listener.onConnectEnd();
        }
    }

    public void stopPublishing() {
        if (mPublishView != null) {
            mPublishView.stopLink();
        }
    }
    @Override
    public void onSurvivorStop() {
        endLink(false, true, 0, 15);
    }

    @Override
    public void onLinkHeartBeatStop(String momoid) {
        // The momoid passed in is not used, so any heartbeat stop ends the whole link.
        endLink(false,true,0,6);
    }

    private MoreSingleTrustee.Face2FaceTrusteeListener face2FaceTrusteeListener = new MoreSingleTrustee.Face2FaceTrusteeListener() {
        @Override
        public void onTrusteeTimeout() {
            // A trustee timeout ends the link through the finish-request path with type 1 and
            // reason 2.
            endLink(false,true,1,2);
        }
    };
    /**
     * Only one listener is held. A later call replaces it, and with none set, endLink still stops
     * the link.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onConnectEnd();
    }

}
