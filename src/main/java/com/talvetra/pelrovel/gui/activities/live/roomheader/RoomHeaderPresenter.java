/*
 * Drives the room header view by turning bus events and server pushes into view updates, and by
 * sending follow requests. Eleven subscribers are held as fields; attachView registers them all
 * and detachView unregisters the same set. Most handlers read the live data reached through
 * RoomHeaderLiveController, and some write to it, such as the selected star's follow flag and each
 * star's ranks and thumbs. Handlers branch on the controller's current mode: PHONE_LIVE gets
 * per-star updates, while other modes get the whole star list with a position. The end-video flag
 * is shared state read through isEndVideoPlaying.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader;

import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.eventcenter.event.AuthorRankingPosEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.FollowChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEndEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnlineNumberEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateObsSelectedStarEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPositionChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomOnlineNum;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbUserCharmBar;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.AuthorRankingPosSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.FollowChangedSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEndSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UpdateObsSelectedStarSubscriber;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.MessageHelper;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starrank.StarRankLayout;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.StartViewContainerEnmu;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RoomHeaderPresenter extends MvpBasePresenter<IRoomHeaderView> {
    /**
     * Supplies the live data and current mode to every handler; it must be non-null from
     * construction on.
     */
    RoomHeaderLiveController mRoomHeaderLiveController;
    /**
     * Written only by the LiveEndEvent handler and read through isEndVideoPlaying; false until the
     * first such event.
     */
    boolean isPalyingEndVideo = false;

    public RoomHeaderPresenter(RoomHeaderLiveController mRoomHeaderLiveController) {
        this.mRoomHeaderLiveController = mRoomHeaderLiveController;
    }

    /**
     * Drops negative counts, so only zero or more reaches the view; for example, -1 leaves the
     * shown number as it was.
     */
    MainThreadSubscriber<OnlineNumberEvent> mOnlineNumberSubscriber = new MainThreadSubscriber<OnlineNumberEvent>() {
        @Override
        public void onEventMainThread(OnlineNumberEvent event) {
            if (getView() != null && event.number >= 0) {
                getView().updateOnlinesAtTime(event.number);
            }
        }
    };

    FollowChangedSubscriber mFollowChangedSubscriber = new FollowChangedSubscriber() {
        @Override
        public void onEventMainThread(FollowChangedEvent event) {
            // Only a change for the currently selected star matters; its cached follow flag is set
            // first so later reads of the live data match the view.
            if (event.getUserId().equals(mRoomHeaderLiveController.getLiveData().getSelectedStarId())) {
                mRoomHeaderLiveController.getLiveData().getSelectedStar().setFollowed(event.isFollowed());
                // Outside PHONE_LIVE the star list is refreshed too; in every mode showFollow gets
                // the inverse flag, e.g. a follow yields showFollow(false).
                if (mRoomHeaderLiveController.getmCurrentMode() != StartViewContainerEnmu.PHONE_LIVE) {
                    getView().updateFollow(mRoomHeaderLiveController.getLiveData().getProfile().getStars(), event.isFollowed(), event.getUserId());
                }
                getView().showFollow(!event.isFollowed());
            }

        }
    };

    LiveEventGotoSubscriber mLiveEventGotoSubscriber = new LiveEventGotoSubscriber() {
        @Override
        public void onEventMainThread(LiveEventGotoEvent event) {
            // Only the follow_star route is handled: it follows the selected star as a click
            // would, and the master push mode falls back to 0 when no profile is loaded.
            if (event.route.equals("follow_star")) {
                onFollowClick(mRoomHeaderLiveController.getLiveData().getSelectedStar(), mRoomHeaderLiveController.getLiveData().getSrc(), mRoomHeaderLiveController.getLiveData().getRoomId(),mRoomHeaderLiveController.getLiveData().getProfile()!= null?mRoomHeaderLiveController.getLiveData().getProfile().getMaster_push_mode():0);
            }
        }
    };

    AuthorRankingPosSubscriber mAuthorRankingPosSubscriber = new AuthorRankingPosSubscriber() {
        @Override
        public void onEventMainThread(AuthorRankingPosEvent event) {
            if (getView() != null) {
                getView().updateRankingPosByRankingList(event.position);
            }
        }
    };
    UpdateObsSelectedStarSubscriber mUpdateObsSelectedStarSubscriber = new UpdateObsSelectedStarSubscriber() {
        @Override
        public void onEventMainThread(UpdateObsSelectedStarEvent event) {
            // Passes the action type and star straight to the view without touching the live data.
            getView().updateSelectedStar(event.actionType, event.starsEntity);
        }
    };

    LiveEndSubscriber mEndShowIntroSubscriber = new LiveEndSubscriber() {
        @Override
        public void onEventMainThread(LiveEndEvent event) {
            // Any other reason clears the flag, so it reflects only the latest LiveEndEvent.
            if (event.getEndReason() == 1) {// 介绍视频回放开始
                isPalyingEndVideo = true;
            } else {
                isPalyingEndVideo = false;
            }
        }
    };

    PbIMSubscriber<PbRoomOnlineNum> mPbRoomOnlineNumSubscriber = new PbIMSubscriber<PbRoomOnlineNum>() {
        @Override
        public void onEventMainThread(PbRoomOnlineNum object) {
            // Pushes with no room id, pushes that arrive before the profile loads, and pushes for
            // a different room than the live data's are ignored; negative counts are dropped
            // below.
            if (mRoomHeaderLiveController.getLiveData().getProfile() == null || object == null || TextUtils.isEmpty(object.getRoomId())) {
                return;
            }
            if (!object.getRoomId().equals(mRoomHeaderLiveController.getLiveData().getRoomId())) {
                return;
            }
            if (object.getMessage().getOnlineNumber() >= 0) {
                getView().updateOnlines(object.getMessage().getOnlineNumber());
            }
        }
    };

    PbIMSubscriber<PbUserCharmBar> mPbUserCharmBarPbIMSubscriber = new PbIMSubscriber<PbUserCharmBar>() {
        @Override
        public void onEventMainThread(PbUserCharmBar object) {
            // The room guard needs the live data, a profile and a non-empty room id equal to the
            // push's before the push is wrapped in a RankPosEntity.
            if (mRoomHeaderLiveController.getLiveData() == null || mRoomHeaderLiveController.getLiveData().getProfile() == null || TextUtils.isEmpty(mRoomHeaderLiveController.getLiveData().getRoomId()) || !mRoomHeaderLiveController.getLiveData().getRoomId().equals(object.getRoomId())) {
                return;
            }
            if(getView() != null) {
                getView().updateUserCharmBar(new StarRankLayout.RankPosEntity(object));
            }
        }
    };

    PbIMSubscriber<PbPositionChange> mPPbPositionChangeIMSubscriber = new PbIMSubscriber<PbPositionChange>() {

        @Override
        public void onEventMainThread(PbPositionChange object) {

            // The message body is checked before the room guard; each failed check returns without
            // any update.
            if (object == null || object.getMessage() == null) {
                return;
            }

            if (mRoomHeaderLiveController.getLiveData() == null || mRoomHeaderLiveController.getLiveData().getProfile() == null || TextUtils.isEmpty(mRoomHeaderLiveController.getLiveData().getRoomId()) || !mRoomHeaderLiveController.getLiveData().getRoomId().equals(object.getRoomId())) {
                return;
            }
            if(getView() != null) {
                getView().updatePositionChange(new StarRankLayout.RankPosEntity(object));
            }
        }
    };

    PbIMSubscriber<PbRank> mRankIMSubscriber = new PbIMSubscriber<PbRank>() {

        @Override
        public void onEventMainThread(PbRank object) {
            if (object == null || object.getMessage() == null) {
                return;
            }
            // Every push item becomes a SimpleRankItem carrying avatar, id, nick and score string;
            // a null item list gives an empty list, which is still stored and passed on.
            List<SimpleRankItem> rankList = new ArrayList<>();

            if (object.getMessage().getItemsList() != null) {
                for (DownProtos.Set.Rank.Item item : object.getMessage().getItemsList()) {
                    SimpleRankItem simpleRankItem = new SimpleRankItem();
                    simpleRankItem.setAvatar(item.getAvator());
                    simpleRankItem.setMomoid(item.getMomoid());
                    simpleRankItem.setNickname(item.getNick());
                    simpleRankItem.setScore_str(item.getScore());
                    rankList.add(simpleRankItem);
                }
            }

            // Outside PHONE_LIVE the ranks are stored on the matching star and the whole list is
            // redrawn; PHONE_LIVE hands the star id and the list to the view directly.
            if (mRoomHeaderLiveController.getmCurrentMode() != StartViewContainerEnmu.PHONE_LIVE) {
                if (mRoomHeaderLiveController.getLiveData().getProfile() == null) {
                    return;
                }
                int starPos = 0;
                String starId = object.getMessage().getStarid();
                // Star ids are compared ignoring case: with stars A, B and C and a push for b, B
                // gets the ranks and starPos is 1. With no match nothing is stored and starPos
                // stays 0.
                for (int index = 0; index < mRoomHeaderLiveController.getLiveData().getProfile().getStars().size(); index++) {
                    if (starId.equalsIgnoreCase(mRoomHeaderLiveController.getLiveData().getProfile().getStars().get(index).getStarid())) {
                        mRoomHeaderLiveController.getLiveData().getProfile().getStars().get(index).setRanks(rankList);
                        starPos = index;
                        break;
                    }
                }

                if(getView() != null) {
                    getView().updateRanks(mRoomHeaderLiveController.getLiveData().getProfile().getStars(), starPos);
                }
            } else {
                getView().updateRanks(object.getMessage().getStarid(), rankList);
            }
        }

    };

    PbIMSubscriber<PbThumbs> mPbThumbsIMSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs object) {

            // Each thumbs push carries a star id and a count; storing and redrawing happen in
            // updateTargetScore.
            updateTargetScore(object.getMessage().getStarid(), object.getMessage().getThumbs());
        }
    };

    /**
     * Registers all eleven subscribers after the base attach; detachView unregisters exactly this
     * set, so each attach should be paired with a detach.
     */
    @Override
    public void attachView(IRoomHeaderView view) {
        super.attachView(view);
        mFollowChangedSubscriber.register();
        mAuthorRankingPosSubscriber.register();
        mPbRoomOnlineNumSubscriber.register();
        mPbUserCharmBarPbIMSubscriber.register();
        mPPbPositionChangeIMSubscriber.register();
        mLiveEventGotoSubscriber.register();
        mRankIMSubscriber.register();
        mUpdateObsSelectedStarSubscriber.register();
        mPbThumbsIMSubscriber.register();
        mEndShowIntroSubscriber.register();
        mOnlineNumberSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mFollowChangedSubscriber.unregister();
        mAuthorRankingPosSubscriber.unregister();
        mPbRoomOnlineNumSubscriber.unregister();
        mPbUserCharmBarPbIMSubscriber.unregister();
        mPPbPositionChangeIMSubscriber.unregister();
        mLiveEventGotoSubscriber.unregister();
        mRankIMSubscriber.unregister();
        mUpdateObsSelectedStarSubscriber.unregister();
        mPbThumbsIMSubscriber.unregister();
        mEndShowIntroSubscriber.unregister();
        mOnlineNumberSubscriber.unregister();
    }

    /**
     * Follows a star once: null does nothing, and an already followed star only gets a toast.
     * Otherwise a request is posted with the fixed source src_follow_star, the caller's src and
     * the push mode.
     */
    public void onFollowClick(final RoomProfile.DataEntity.StarsEntity starsEntity, String src, String roomid, int masterPushMode) {
        if (starsEntity == null) {
            return;
        }
        if (starsEntity.isFollowed()) {
            Toaster.show("已关注");
            return;
        }
        // Captured before the request so the callback can check that starsEntity still holds the
        // same star when the response arrives.
        final String starid = starsEntity.getStarid();

        new UserRelationFollowRequest(starid, "src_follow_star", src, masterPushMode).holdBy(null)
                .postHeadSafe(new ResponseCallback<UserRelationFollow>() {
                    @Override
                    public void onSuccess(final UserRelationFollow data) {
                        super.onSuccess(data);

                        // If the view detached while the request was pending, nothing is updated,
                        // including the entity's followed flag.
                        if (getView() == null) return;
                        if (mRoomHeaderLiveController.getmCurrentMode() != StartViewContainerEnmu.PHONE_LIVE) {
                            RoomProfile.DataEntity profile = mRoomHeaderLiveController.getLiveData().getProfile();
                            if (profile != null) {
                                getView().updateFollow(mRoomHeaderLiveController.getLiveData().getProfile().getStars(), true, starid);
                            }
                        }
                        getView().showFollow(false);

                        // Fan-group tips appear only on the default channel, only when the
                        // response has data, and only while the entity still carries the followed
                        // id.
                        if (AppManager.getInstance().isDefaultChannel() && getView() != null && data != null && data.getData() != null
                                && !TextUtils.isEmpty(starid) && starid.equals(starsEntity.getStarid())) {
                            getView().showApplyGroupTips(data.getData().getGotoFansGroup());
                        }

                        if (starsEntity != null && starid.equals(starsEntity.getStarid())) {
                            starsEntity.setFollowed(true);
                        }

                        // Non-empty response text is broadcast as a normal-style PbMessage for
                        // this room, built from the current user's charm, fortune, display nick
                        // and room medals.
                        if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getText())) {
                            MessageHelper.createTextMessage(data.getData().getText(), SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getCharm2(), "", LabelsDataManager.getInstance().getMedals(roomid))
                                    .setMsgType(1);
                            PbMessage pbMessage = PbMessage.buildMessage(roomid,
                                    SimpleUser.getCharm2(), SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getDisplayNick(), data.getData().getText(), DownProtos.Msg.Message.Style.NORMAL_MSG, true, false, "", LabelsDataManager.getInstance().getMedals(roomid));
                            NotifyDispatcher.dispatch(pbMessage);
                        }

                    }
                });

    }

    /**
     * Opens the user card for a star with card source live_phone_star; the index overload below
     * differs only in its bounds check and its live_star source.
     */
    public void onStarClick(RoomProfile.DataEntity.StarsEntity starsEntity) {
        if (starsEntity == null) {
            return;
        }
        UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
        userCardInfo.setMomoid(starsEntity.getStarid());
        userCardInfo.setAvatar(starsEntity.getAvatar());
        userCardInfo.setNickname(starsEntity.getName());
        userCardInfo.setStar(true);
        userCardInfo.setGroupActions(starsEntity.getGroupActions());
        userCardInfo.setShowGroupActions(true);
        userCardInfo.setCardSource("live_phone_star");
        userCardInfo.setFollowSource("src_follow_star");
        NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));

    }

    public void onStarClick(final int starIndex, List<RoomProfile.DataEntity.StarsEntity> profileStarsEntity) {

        // Out-of-range indexes are ignored, e.g. with three stars only 0 to 2 open a card; the
        // list itself must be non-null.
        if (starIndex < 0 || starIndex >= profileStarsEntity.size()) {
            return;
        }
        RoomProfile.DataEntity.StarsEntity starsEntity = profileStarsEntity.get(starIndex);
        if (starsEntity == null) {
            return;
        }

        UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
        userCardInfo.setMomoid(starsEntity.getStarid());
        userCardInfo.setAvatar(starsEntity.getAvatar());
        userCardInfo.setNickname(starsEntity.getName());
        userCardInfo.setStar(true);
        userCardInfo.setGroupActions(starsEntity.getGroupActions());
        userCardInfo.setShowGroupActions(true);
        userCardInfo.setCardSource("live_star");
        userCardInfo.setFollowSource("src_follow_star");
        NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
    }

    /**
     * Stores or forwards a thumbs count; an empty star id, or a missing profile or star list, ends
     * the call early.
     */
    private void updateTargetScore(String starId, long score) {
        if (TextUtils.isEmpty(starId)) {
            return;
        }
        if (mRoomHeaderLiveController.getLiveData().getProfile() == null
                || mRoomHeaderLiveController.getLiveData().getProfile().getStars() == null) {
            return;
        }

        // PHONE_LIVE passes the raw count and id to the view with isSwitch false and leaves the
        // live data unchanged.
        if (mRoomHeaderLiveController.getmCurrentMode() == StartViewContainerEnmu.PHONE_LIVE) {
            if (getView() != null) {
                getView().updateScore(score, starId, false);
            }
        } else {
            // Other modes store the count on the star whose id matches exactly, case included,
            // then redraw the full list with isSwitch true. For example, a push for the third star
            // gives position 2, while an unmatched id stores nothing and reports 0.
            int starPos = 0;
            for (int index = 0; index < mRoomHeaderLiveController.getLiveData().getProfile().getStars().size(); index++) {
                if (mRoomHeaderLiveController.getLiveData().getProfile().getStars().get(index).getStarid().equals(starId)) {
                    starPos = index;
                    mRoomHeaderLiveController.getLiveData().getProfile().getStars().get(index).setThumbs(score);
                    break;
                }
            }
            if (getView() != null) {
                getView().updateScore(mRoomHeaderLiveController.getLiveData().getProfile().getStars(), true, starPos);
            }
        }
    }

    /**
     * True from a LiveEndEvent with reason 1 until a LiveEndEvent with any other reason arrives.
     */
    public boolean isEndVideoPlaying() {
        return isPalyingEndVideo;
    }
}
