/*
 * Handles, on the audience side, match messages by recording the built info on live data and
 * posting an audience mode switch. For both success types, any arena bean in the room profile is
 * cleared first. A survivor-success subscriber lives as long as the controller: it is registered
 * in the constructor and unregistered in release(). When that message arrives, the subscriber
 * stores survivor info, fills in or creates the profile's arena bean, and switches to
 * BattleRoyale.
 */
package com.talvetra.pelrovel.connect.basepk.match;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.SurvivorSuccessInfo;
import com.talvetra.pelrovel.connect.basepk.utils.PkTypeUtil;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.connect.manager.audience.AudienceModeManagerEvents;
import com.talvetra.pelrovel.connect.pkmore.common.PkMoreUtil;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkRob;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class PkArenaAudienceMatchingController extends PkArenaBaseMatchingController {

    public PkArenaAudienceMatchingController(ILiveActivity liveActivity) {
        super(liveActivity);
        // Field initialisers run after super() returns, so survivorSubscriber is non-null here.
        // release() must be called to unregister it.
        survivorSubscriber.register();
    }

    @Override public void release() {
        // The base controller is released before the survivor subscriber is removed.
        super.release();
        survivorSubscriber.unregister();
    }

    /**
     * 演团pk匹配成功处理
     * 观众处理
     */
    @Override
    protected void handlePkArenaLinkSuccess(PbStarPkArenaLinkSuccess matchSuccess) {
        StarPkArenaLinkSuccessInfo begin = StarPkArenaLinkSuccessInfo.buildInfo(matchSuccess);
        if (getLiveData() != null) {
            if (getLiveData().getProfile() != null) {
                // The arena bean is dropped before the new info is stored; the survivor handler
                // recreates it when a survivor message arrives.
                getLiveData().getProfile().setArena(null);
            }
            getLiveData().setStarPkArenaLinkSuccess(begin);
        }
        AudienceModeManagerEvents.postSwitchByMode(ConnectMode.PKArena);
    }

    /**
     * pk匹配成功处理
     * 观众处理
     */
    @Override
    protected void handlePkLinkSuccess(PbStarPkLinkSuccess matchSuccess) {
        StarPkArenaLinkSuccessInfo begin = StarPkArenaLinkSuccessInfo.buildInfo(matchSuccess);
        if (getLiveData() != null) {
            if (getLiveData().getProfile() != null) {
                getLiveData().getProfile().setArena(null);
            }
            getLiveData().setStarPkArenaLinkSuccess(begin);
        }
        // The target mode comes from the PK type of the built info, rather than being fixed as it
        // is for the arena message.
        AudienceModeManagerEvents.postSwitchByMode(PkTypeUtil.getConnectMode(begin.getPkType()));
    }

    @Override protected void handlePkArenaLinkRob(PbStarPkArenaLinkRob pbStarPkArenaLinkRob) {
        StarPkMoreLinkSuccessInfo linkSuccessInfo = PkMoreUtil.buildLinkSuccessInfo(pbStarPkArenaLinkRob);

        if (getLiveData() != null) {
            getLiveData().setStarPkMoreLinkSuccess(linkSuccessInfo);
        }

        // A rob always switches the audience to PKMore and leaves the profile's arena bean
        // unchanged.
        AudienceModeManagerEvents.postSwitchByMode(ConnectMode.PKMore);
    }

    /**
     * The anonymous subscriber reads and writes the outer controller's live data, so it acts only
     * while registered.
     */
    PbIMSubscriber<PbSurvivorSuccess> survivorSubscriber = new PbIMSubscriber<PbSurvivorSuccess>() {

        @Override public void onEventMainThread(PbSurvivorSuccess event) {
            if (event == null) {
                return;
            }
            PelrovelLog.log("spr_ypt", "PkArenaAudienceMatchingController PbSurvivorSuccess");
            // Survivor info is stored before the profile checks, so it is kept even when there is
            // no profile.
            if (getLiveData()!=null) {
                getLiveData().setSurvivorSuccess(SurvivorSuccessInfo.build(event));
            }
            // Without live data or a profile, the handler returns before switching mode.
            if (event == null || getLiveData() == null || getLiveData().getProfile() == null) {
                return;
            }
            // A missing arena bean is created, so the fields below always have an object to write
            // to.
            if (getLiveData().getProfile().getArena() == null) {
                getLiveData().getProfile().setArena(new RoomProfile.DataEntity.ArenaBean());
            }
            getLiveData().getProfile().getArena().setType(3);
            // Type is set to 3; survivorType becomes 1 when the message is in link-screen PK mode,
            // otherwise 0.
            getLiveData().getProfile().getArena().setSurvivorType(event.getMsg().getIsLinkScreenPkMode()?1:0);
            getLiveData().getProfile().getArena().setThumb_url(event.getMsg().getUrl());
            AudienceModeManagerEvents.postSwitchByMode(ConnectMode.BattleRoyale);
        }
    };
}
