/*
 * Lays out the audience's connect windows from the live data's profile and link-success info, and
 * rebuilds them once SEI reports more than one participant. onStart marks a relayout as pending
 * and fills in encrypt ids for the host and peer video data. The first SEI with two or more
 * entries then re-adds the windows, copies those ids onto them and fills in the second window's
 * peer data. onStop clears the flag, stops the timer and empties the container.
 */
package com.talvetra.pelrovel.connect.liveTogether.audience;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.liveTogether.common.LiveTogetherBaseConnectViewManager;
import com.talvetra.pelrovel.connect.liveTogether.common.LiveTogetherSei;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;

import java.util.List;

public class LiveTogetherAudienceConnectViewManager extends LiveTogetherBaseConnectViewManager {
    /**
     * The flag is true from onStart until the first qualifying SEI or onStop. It guards
     * updateMediaPositions, so the relayout runs at most once per start.
     */
    private boolean seiPending;

    public LiveTogetherAudienceConnectViewManager(WindowContainerView windowContainerView, AbsLiveController liveController) {
        super(windowContainerView, liveController);
    }


    @Override
    protected void onStart() {
        seiPending = true;
        initTimerWindow();
    }


    @Override
    protected void onStop() {
        seiPending = false;
        // Each window is reset and the container emptied, so a later onStart begins with no
        // attached views.
        if (timerWindowView != null) {
            timerWindowView.stopTimer();
        }
        if (connectWindowViews != null && connectWindowViews.size() > 0) {
            for (PkArenaBaseWindowView connectWindowView : connectWindowViews) {
                connectWindowView.reset();
            }
        }
        if (containerView != null) {
            containerView.removeAllViews();
        }
    }

    @Override
    protected void onDestroy() {
        // Rebuilds the layout. The container is cleared, then each window is added back in list
        // order as a non-anchor at the layout LiveTogetherSei gives its index, so index 1 gets
        // getWindowLayout(1).
        if (containerView != null) {
            containerView.removeAllViews();
        }
        if (connectWindowViews != null && connectWindowViews.size() > 0) {
            for (int i = 0; i < connectWindowViews.size(); i++) {
                PkArenaBaseWindowView windowView = connectWindowViews.get(i);
                windowView.setAnchor(false);
                containerView.addWindow(windowView, LiveTogetherSei.getWindowLayout(i));
            }
        }
        // The timer window is refreshed after the windows are re-added, and its close button is
        // hidden.
        refreshTimerWindow();
        if (timerWindowView != null) {
            timerWindowView.setCloseBtnVisible(View.GONE);
        }
    }

    private void syncEncryptIds() {
        // Copies ids index for index from videoDatas to the windows, only when there are at least
        // two windows. The loop walks the length of videoDatas, so each entry needs a window at
        // the same index.
        if (connectWindowViews.size() > 1) {
            for (int i = 0; i < videoDatas.size(); i++) {
                connectWindowViews.get(i).setEncryptId(videoDatas.get(i).getEncryptId());
            }
        }
    }


    @Override
    protected void updateTimer(String status, long startTime) {

    }

    @Override
    protected void updateWindow(int type, int pkresult, String pkResultStarid, long rewardPunishmentTime, int pkType) {

    }

    @Override
    public void removeUser(final String presenter) {

    }

    @Override
    public void bindSurface(String s, SurfaceView surfaceView) {

    }

    @Override
    protected void updateUserInfo(String momoId, String encryptId, int videoIndex, int audioIndex) {

    }

    @Override
    protected void updateMediaPositions(List<OnlineMediaPosition.HasBean> hasBeans) {
        // A pending manager that gets three entries triggers the rebuild. One entry or a null list
        // leaves the flag set, so a later SEI can still trigger it. The order matters: windows are
        // re-added first, then ids are synced, then peer data is set, and the flag is cleared
        // last.
        if (seiPending && hasBeans != null && hasBeans.size() > 1) {
            PelrovelLog.debug("spr_ypt", "LiveTogetherAudienceConnectViewManager setSei==>2");
            onDestroy();
            syncEncryptIds();
            initConnectWindows();
            seiPending = false;
        }
    }

    public void initTimerWindow() {
        // The host id comes from the profile's agora master id. Index 0 of videoDatas gets the
        // host id and window 0 the live data, while index 1 gets the peer id.
        if (liveController.getLiveData() != null) {
            LiveData liveData = liveController.getLiveData();
            if (liveData.getProfile() != null && liveData.getProfile().getAgora() != null) {
                String encryptId = liveData.getProfile().getAgora().getMaster_momoid();
                if (videoDatas != null && videoDatas.size() > 0) {
                    videoDatas.get(0).setEncryptId(encryptId);
                    connectWindowViews.get(0).setLiveData(liveData);
                }
                RoomProfile.DataEntity.ArenaBean arena = liveData.getProfile().getArena();
                //竞技信息接口的信息
                if (arena != null) {
                    if (arena.getData() != null && arena.getData().size() > 0) {
                        // Each arena entry whose id differs from the host, ignoring case, is
                        // written to index 1, so when several entries differ the last one wins.
                        for (RoomProfile.DataEntity.ArenaBean.DataBean dataBean : arena.getData()) {
                            if (!dataBean.getEncrypt_momoid().equalsIgnoreCase(encryptId)) {
                                videoDatas.get(1).setEncryptId(dataBean.getEncrypt_momoid());
                            }
                        }
                    }
                }
                //邀请接口的信息
                if (liveData.getStarPkArenaLinkSuccess() != null) {
                    // The link-success info runs after the arena data and so overrides it. An
                    // empty host id stops here, leaving any arena-derived peer id in place.
                    // Whichever of master and slave is not the host becomes the peer: a host equal
                    // to the master gives the slave, and any other host gives the master.
                    if (TextUtils.isEmpty(encryptId)) {
                        return;
                    }
                    if (encryptId.equals(liveData.getStarPkArenaLinkSuccess().getMaster_encry_id())) {
                        videoDatas.get(1).setEncryptId(liveData.getStarPkArenaLinkSuccess().getSlave_encry_id());
                    } else {
                        videoDatas.get(1).setEncryptId(liveData.getStarPkArenaLinkSuccess().getMaster_encry_id());
                    }
                }
            }
        }
    }

    private void initConnectWindows() {
        if (liveController.getLiveData() != null) {
            if (liveController.getLiveData().getStarPkArenaLinkSuccess() != null) {
                StarPkArenaLinkSuccessInfo starPkArenaLinkSuccess = liveController.getLiveData().getStarPkArenaLinkSuccess();

                if (connectWindowViews != null && connectWindowViews.size() > 0) {

                    PkArenaBaseWindowView windowView = connectWindowViews.get(1);
                    if (liveController.getLiveData().getProfile() != null && liveController.getLiveData().getProfile().getAgora() != null) {
                        String encryptId = liveController.getLiveData().getProfile().getAgora().getMaster_momoid();
                        // A host id equal to the link's master id, ignoring case, makes the slave
                        // the peer and passes false to the window. Otherwise the master is the
                        // peer and true is passed. Both branches set the same other-party id.
                        if (!TextUtils.isEmpty(starPkArenaLinkSuccess.getMaster_encry_id()) && starPkArenaLinkSuccess.getMaster_encry_id().equalsIgnoreCase(encryptId)) {
                            windowView.setEncryptId(starPkArenaLinkSuccess.getSlave_encry_id());
                            windowView.setMomoId(starPkArenaLinkSuccess.getOther_momoid());
                            windowView.setLinkSuccessInfo(false, starPkArenaLinkSuccess);
                        } else {
                            windowView.setEncryptId(starPkArenaLinkSuccess.getMaster_encry_id());
                            windowView.setMomoId(starPkArenaLinkSuccess.getOther_momoid());
                            windowView.setLinkSuccessInfo(true, starPkArenaLinkSuccess);
                        }
                    }
                }
            } else if (liveController.getLiveData().getProfile() != null) {
                if (liveController.getLiveData().getProfile().getArena() != null) {
                    List<RoomProfile.DataEntity.ArenaBean.DataBean> data = liveController.getLiveData().getProfile().getArena().getData();
                    // The arena data needs at least two entries. Each entry not belonging to the
                    // host, compared ignoring case, fills window 1, so the last such entry wins.
                    if (data != null && data.size() > 1) {
                        if (liveController.getLiveData().getProfile() != null && liveController.getLiveData().getProfile().getAgora() != null) {
                            String encryptId = liveController.getLiveData().getProfile().getAgora().getMaster_momoid();
                            for (RoomProfile.DataEntity.ArenaBean.DataBean dataBean : data) {
                                if (!dataBean.getEncrypt_momoid().equalsIgnoreCase(encryptId)) {
                                    if (connectWindowViews != null && connectWindowViews.size() > 0) {
                                        connectWindowViews.get(1).setMomoId(dataBean.getMomoid());
                                        connectWindowViews.get(1).setPkArenaDataFromApi(dataBean);
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }
    }
}
