/*
 * Receives arena-PK push messages from the IM event subscribers and forwards their fields to the
 * attached view as plain values or a StarPkArenaLinkSuccessInfo. There are eight subscribers: link
 * success (arena and generic PK), link stop, face effect, thumbs, first blood, strike and gift.
 * Each handler casts getView() to IRadioPkArenaAudienceConnectPresenterView, and most drop the
 * event when no view is attached. attachView routes through registerView, which attaches the view
 * before registering all eight subscribers, and detachView unregisters the same eight.
 * Media-position updates come in through onMediaPositionChanged instead of a subscriber.
 */
package com.talvetra.pelrovel.radioconnect.pk.arena.audience;

import android.os.SystemClock;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbFaceEffect;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkFirstBlood;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkStrike;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkThumbsChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;

import org.jetbrains.annotations.NotNull;

public class RadioPkArenaAudienceConnectPresenter extends MvpBasePresenter {

    private DecorateRadioPlayer player;
    private StatusHolder statusHolder;
    private RadioPkArenaAudienceConnectController controller;
    private long startTime;

    /**
     * Copies every field of an arena link-success message into a new StarPkArenaLinkSuccessInfo so
     * the view gets one bean instead of the protobuf message.
     */
    PbIMSubscriber<PbStarPkArenaLinkSuccess> arenaLinkSuccessSubscriber = new
            PbIMSubscriber<PbStarPkArenaLinkSuccess>() {

                @Override
                public void onEventMainThread(PbStarPkArenaLinkSuccess pbStarPkArenaLinkSuccess) {
                    // The view check comes before any copying, so no bean is built for a detached
                    // presenter.
                    if (getView() == null) {
                        return;
                    }
                    if (pbStarPkArenaLinkSuccess == null) {
                        return;
                    }
                    StarPkArenaLinkSuccessInfo info = new StarPkArenaLinkSuccessInfo();

                    // Stamps the receipt moment with SystemClock.elapsedRealtime(), a monotonic
                    // count of milliseconds since boot. The view manager later passes this value,
                    // with link time and continued time, to getRemainTime.
                    info.setElapsedRealtimeNanos(SystemClock.elapsedRealtime());
                    info.setMaster_encry_id(pbStarPkArenaLinkSuccess.getMsg().getMasterEncryId());
                    info.setSlave_encry_id(pbStarPkArenaLinkSuccess.getMsg().getSlaveEncryId());
                    info.setLink_time(pbStarPkArenaLinkSuccess.getMsg().getLinkTime());
                    info.setOther_nickname(pbStarPkArenaLinkSuccess.getMsg().getOtherNickname());
                    info.setOther_age(pbStarPkArenaLinkSuccess.getMsg().getOtherAge());
                    info.setOther_acvatar(pbStarPkArenaLinkSuccess.getMsg().getOtherAvatar());
                    info.setOther_winning_count(
                            pbStarPkArenaLinkSuccess.getMsg().getOtherWinningCount());
                    info.setMaster_roomid(pbStarPkArenaLinkSuccess.getMsg().getMasterRoomid());
                    // Protobuf enum fields such as provider and sexes are stored as their wire
                    // numbers through getNumber(), so the bean holds ints.
                    info.setLinkProvicer(
                            pbStarPkArenaLinkSuccess.getMsg().getLinkProvicer().getNumber());
                    info.setMaster_sex(pbStarPkArenaLinkSuccess.getMsg().getMasterSex().getNumber());
                    info.setSlave_sex(pbStarPkArenaLinkSuccess.getMsg().getSlaveSex().getNumber());
                    info.setOther_momoid(pbStarPkArenaLinkSuccess.getMsg().getOtherMomoid());
                    info.setPkContinuedTime(pbStarPkArenaLinkSuccess.getMsg().getPkContinuedTime());
                    info.setOtherSideRecord(pbStarPkArenaLinkSuccess.getMsg().getOtherSideRecord());

                    ((IRadioPkArenaAudienceConnectPresenterView) getView()).onLinkSuccess(info);
                }
            };

    /**
     * Second route to onLinkSuccess: a generic star-PK link message counts as an arena link only
     * when its pk type is 102. Other types are ignored, and the bean comes from
     * StarPkArenaLinkSuccessInfo.buildInfo instead of field-by-field copying.
     */
    PbIMSubscriber<PbStarPkLinkSuccess> starPkLinkSuccessSubscriber = new
            PbIMSubscriber<PbStarPkLinkSuccess>() {

                @Override
                public void onEventMainThread(PbStarPkLinkSuccess pbStarPkLinkSuccess) {
                    // Both the event and its message must be present; a message without getMsg()
                    // is dropped.
                    if (pbStarPkLinkSuccess == null || pbStarPkLinkSuccess.getMsg() == null) {
                        return;
                    }
                    if (pbStarPkLinkSuccess.getMsg().getPkType() == 102) {
                        StarPkArenaLinkSuccessInfo info = StarPkArenaLinkSuccessInfo.buildInfo(
                                pbStarPkLinkSuccess);
                        ((IRadioPkArenaAudienceConnectPresenterView) getView()).onLinkSuccess(info);
                    }
                }
            };

    /**
     * Forwards a link stop as four values: stop type number, result number, the star id carried
     * with the result, and the punishment duration.
     */
    PbIMSubscriber<PbStarPkArenaLinkStop> arenaLinkStopSubscriber = new
            PbIMSubscriber<PbStarPkArenaLinkStop>() {

                @Override
                public void onEventMainThread(PbStarPkArenaLinkStop pbStarPkArenaLinkStop) {
                    if (getView() == null) {
                        return;
                    }
                    if (pbStarPkArenaLinkStop == null) {
                        return;
                    }
                    ((IRadioPkArenaAudienceConnectPresenterView) getView()).onPkStop(
                            pbStarPkArenaLinkStop.getMsg().getStopType().getNumber(),
                            pbStarPkArenaLinkStop.getMsg().getPkResult().getNumber(),  //胜负结果
                            pbStarPkArenaLinkStop.getMsg().getPkResultStarid(),
                            pbStarPkArenaLinkStop.getMsg().getRewardPunishmentTime() //惩罚时长
                    );
                }
            };

    /**
     * The sender id comes from the event wrapper, while effect id, action number and win streak
     * come from its message.
     */
    PbIMSubscriber<PbFaceEffect> faceEffectSubscriber = new PbIMSubscriber<PbFaceEffect>() {

        @Override
        public void onEventMainThread(PbFaceEffect pbFaceEffect) {
            if (getView() == null || pbFaceEffect == null) {
                return;
            }
            ((IRadioPkArenaAudienceConnectPresenterView) getView()).onFaceEffect(
                    pbFaceEffect.getSenderId(),
                    pbFaceEffect.getMsg().getFaceEffectId(),  //特效ID
                    pbFaceEffect.getMsg().getFaceEffectAction().getNumber(),
                    pbFaceEffect.getMsg().getVictoryCount()  //连胜数
            );
        }
    };


    /**
     * Passes the star id and its thumbs count; the view decides which side the star belongs to.
     */
    PbIMSubscriber<PbStarPkArenaLinkThumbsChange> thumbsChangeSubscriber = new
            PbIMSubscriber<PbStarPkArenaLinkThumbsChange>() {

            @Override
            public void onEventMainThread(
                    PbStarPkArenaLinkThumbsChange pbStarPkArenaLinkThumbsChange) {
                if (getView() == null || pbStarPkArenaLinkThumbsChange == null) {
                    return;
                }
                ((IRadioPkArenaAudienceConnectPresenterView) getView()).onThumbsChange(
                        pbStarPkArenaLinkThumbsChange.getMsg().getStarId(),
                        pbStarPkArenaLinkThumbsChange.getMsg().getThumbs()
                );
            }
        };


    /**
     * Forwards first-blood action number, multiple, click target and toast text unchanged.
     */
    PbIMSubscriber<PbPkFirstBlood> firstBloodSubscriber = new PbIMSubscriber<PbPkFirstBlood>() {

        @Override
        public void onEventMainThread(PbPkFirstBlood pbPkFirstBlood) {
            if (getView() == null || pbPkFirstBlood == null) {
                return;
            }
            ((IRadioPkArenaAudienceConnectPresenterView) getView()).onFirstBlood(
                    pbPkFirstBlood.getMsg().getPkFirstBloodAction().getNumber(),
                    pbPkFirstBlood.getMsg().getMultiple(),
                    pbPkFirstBlood.getMsg().getClickGoto(),
                    pbPkFirstBlood.getMsg().getToast()
            );
        }
    };

    /**
     * Forwards strike countdown and multiple, logging each strike event under the debug tag first.
     */
    PbIMSubscriber<PbPkStrike> strikeSubscriber = new PbIMSubscriber<PbPkStrike>() {

        @Override
        public void onEventMainThread(PbPkStrike pbPkStrike) {
            if (getView() == null || pbPkStrike == null) {
                return;
            }
            PelrovelLog.debug("spr_ypt","PkArenaAudienceConnectPresenter PbPkStrike");
            ((IRadioPkArenaAudienceConnectPresenterView) getView()).onStrike(
                    pbPkStrike.getMsg().getCountdown(),
                    pbPkStrike.getMsg().getMultiple()
            );
        }
    };

    /**
     * Forwards the list of product ids and the multiple from a PK gift message.
     */
    PbIMSubscriber<PbPkGift> giftSubscriber = new PbIMSubscriber<PbPkGift>() {

        @Override
        public void onEventMainThread(PbPkGift pbPkGift) {
            if (getView() == null || pbPkGift == null) {
                return;
            }
            ((IRadioPkArenaAudienceConnectPresenterView) getView()).onPkGift(
                    pbPkGift.getMsg().getProductIdsList(),
                    pbPkGift.getMsg().getMultiple()
            );
        }
    };

    /**
     * Every framework attach goes through registerView, so subscribers are registered whenever a
     * view attaches. A view that does not implement IRadioPkArenaAudienceConnectPresenterView
     * fails this cast.
     */
    @Override
    public void attachView(MvpView view) {
        registerView((IRadioPkArenaAudienceConnectPresenterView) view);
    }

    /**
     * Only stores the collaborators; nothing is subscribed until a view is attached.
     */
    public RadioPkArenaAudienceConnectPresenter(@NotNull DecorateRadioPlayer player,
            @NotNull StatusHolder statusHolder,
            RadioPkArenaAudienceConnectController controller
    ) {
        this.player = player;
        this.statusHolder = statusHolder;
        this.controller = controller;
    }


    /**
     * Forwards the has-list only when the inner info, its list and a view are all present. The
     * info argument itself must not be null.
     */
    public void onMediaPositionChanged(boolean silence, OnlineMediaPosition info) {
        if (info.getInfo() != null && info.getInfo().getHasList() != null && getView() != null) {
            ((IRadioPkArenaAudienceConnectPresenterView) getView())
                    .onPositionsChanged(silence, info.getInfo().getHasList());
        }
    }

    /**
     * Attaches the view first so getView() already returns it when the first subscribed event
     * arrives.
     */
    public void registerView(IRadioPkArenaAudienceConnectPresenterView view) {
        super.attachView(view);
        arenaLinkSuccessSubscriber.register();
        arenaLinkStopSubscriber.register();
        faceEffectSubscriber.register();
        thumbsChangeSubscriber.register();
        firstBloodSubscriber.register();
        strikeSubscriber.register();
        giftSubscriber.register();
        starPkLinkSuccessSubscriber.register();

    }

    /**
     * Unregisters the same eight subscribers that registerView registers; any subscriber added
     * there must also be removed here.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        arenaLinkSuccessSubscriber.unregister();
        arenaLinkStopSubscriber.unregister();
        faceEffectSubscriber.unregister();
        thumbsChangeSubscriber.unregister();
        firstBloodSubscriber.unregister();
        strikeSubscriber.unregister();
        giftSubscriber.unregister();
        starPkLinkSuccessSubscriber.unregister();

    }


}
