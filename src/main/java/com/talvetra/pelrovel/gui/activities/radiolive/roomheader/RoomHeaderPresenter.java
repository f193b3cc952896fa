/*
 * Keeps a live room's header view in step with event-bus traffic, and handles header actions such
 * as following a star and opening user cards. Attaching a view registers twelve subscribers and
 * detaching unregisters the same twelve, so events reach the view only between those two calls.
 * Most handlers read the room state through the shared live controller, drop messages for another
 * room or outside phone-live mode, and forward values to IRoomHeaderView methods. Following goes
 * through an asynchronous request whose success callback updates the view, the star entity and the
 * room chat. The live-ended flag is written by the end-of-live handler and read through
 * isLiveEnded.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.roomheader;

import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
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
import com.talvetra.pelrovel.foundation.eventcenter.event.StarOfflineStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPositionChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomOnlineNum;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomTopTitle;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbUserCharmBar;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.AuthorRankingPosSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.FollowChangedSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEndSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.StarOfflineStateSubsribler;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.MessageHelper;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starrank.StarRankLayout;
import com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews.StartViewContainerEnmu;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter whose only state is the live controller given at construction and the live-ended flag;
 * every view call casts getView() to IRoomHeaderView, so the attached view must implement that
 * interface.
 */
public class RoomHeaderPresenter extends MvpBasePresenter {

    /**
     * Source of room id, source tag, profile, selected star and current display mode; handlers
     * read it again at each event instead of keeping copies, so a room switch is seen by the next
     * event.
     */
    RoomHeaderLiveController liveController;

    /**
     * Mirrors the end reason of the latest LiveEndEvent; stays false until one arrives.
     */
    boolean liveEnded = false;

    public RoomHeaderPresenter(RoomHeaderLiveController liveController) {
        this.liveController = liveController;
    }

    /**
     * Casts the MVP view to IRoomHeaderView before registering, so attaching any other view type
     * fails here with a ClassCastException.
     */
    @Override
    public void attachView(MvpView view) {
        registerSubscribers((IRoomHeaderView) view);
    }


    /**
     * Attaches the view first so that a subscriber firing right after registration already finds a
     * view; each register call here is matched by an unregister call in detachView.
     */
    public void registerSubscribers(IRoomHeaderView baseRoomHeaderLayout) {
        super.attachView(baseRoomHeaderLayout);
        followChangedSubscriber.register();
        authorRankingPosSubscriber.register();
        roomOnlineNumSubscriber.register();
        userCharmBarSubscriber.register();
        positionChangeSubscriber.register();
        liveEventGotoSubscriber.register();
        rankSubscriber.register();
        thumbsSubscriber.register();
        roomTopTitleSubscriber.register();
        liveEndSubscriber.register();
        onlineNumberSubscriber.register();
        starOfflineSubscriber.register();
    }

    /**
     * Detaches the view before unregistering, so an event delivered in between finds getView()
     * null; the handlers that check for a null view skip such an event.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        followChangedSubscriber.unregister();
        authorRankingPosSubscriber.unregister();
        roomOnlineNumSubscriber.unregister();
        userCharmBarSubscriber.unregister();
        positionChangeSubscriber.unregister();
        liveEventGotoSubscriber.unregister();
        rankSubscriber.unregister();
        thumbsSubscriber.unregister();
        roomTopTitleSubscriber.unregister();
        liveEndSubscriber.unregister();
        onlineNumberSubscriber.unregister();
        starOfflineSubscriber.unregister();
    }

    StarOfflineStateSubsribler starOfflineSubscriber = new StarOfflineStateSubsribler() {
        @Override
        public void onEventMainThread(StarOfflineStateEvent starOffline) {
            getView();
        }
    };

    /**
     * Forwards a non-negative online number to the day-rank slot of the view; negative numbers are
     * ignored, and nothing happens when no view is attached.
     */
    MainThreadSubscriber<OnlineNumberEvent> onlineNumberSubscriber = new MainThreadSubscriber<OnlineNumberEvent>() {

        @Override
        public void onEventMainThread(OnlineNumberEvent onlineNumberEvent) {
            if (getView() == null) {
                return;
            }
            if (onlineNumberEvent.number >= 0) {
                ((IRoomHeaderView) getView()).setDayRankNum(onlineNumberEvent.number);
            }

        }
    };


    /**
     * Reacts only when the changed user is the selected star: records the new state on the star
     * entity and shows the follow button only while unfollowed, so isFollowed true hides it.
     */
    FollowChangedSubscriber followChangedSubscriber = new FollowChangedSubscriber() {

        @Override
        public void onEventMainThread(FollowChangedEvent followChangedEvent) {
            if (followChangedEvent.getUserId().equals(liveController.getLiveData().getSelectedStarId())) {
                liveController.getLiveData().getSelectedStar().setFollowed(followChangedEvent.isFollowed());
                ((IRoomHeaderView) getView()).setFollowButtonVisible(!followChangedEvent.isFollowed());
            }
        }
    };

    /**
     * Only the "follow_star" route triggers a follow; the push mode comes from the room profile
     * and falls back to 0 when no profile is loaded yet.
     */
    LiveEventGotoSubscriber liveEventGotoSubscriber = new LiveEventGotoSubscriber() {
        @Override
        public void onEventMainThread(LiveEventGotoEvent liveEventGotoEvent) {
            if (liveEventGotoEvent.route.equals("follow_star")) {
                followStar(liveController.getLiveData().getSelectedStar(),
                        liveController.getLiveData().getSrc(),
                        liveController.getLiveData().getRoomId(),
                        liveController.getLiveData().getProfile() != null ? liveController.getLiveData().getProfile().getMaster_push_mode() : 0);
            }
        }
    };

    /**
     * Passes the ranking position to the total-rank slot when a view is attached.
     */
    AuthorRankingPosSubscriber authorRankingPosSubscriber = new AuthorRankingPosSubscriber() {

        @Override
        public void onEventMainThread(AuthorRankingPosEvent authorRankingPosEvent) {
            if (getView() != null) {
                ((IRoomHeaderView) getView()).setTotalRankNum(authorRankingPosEvent.position);
            }
        }
    };

    /**
     * Only end reason 1 sets the flag; a later end event with any other reason clears it again, so
     * the flag reflects the latest event only.
     */
    LiveEndSubscriber liveEndSubscriber = new LiveEndSubscriber() {
        @Override
        public void onEventMainThread(LiveEndEvent liveEndEvent) {
            if (liveEndEvent.getEndReason() == 1) {
                liveEnded = true;
            } else {
                liveEnded = false;
            }
        }
    };

    /**
     * Online counts are applied only once a profile exists and only for the current room id; a
     * count of 0 is shown, a negative one ignored, and the value goes to the hour-rank slot.
     */
    PbIMSubscriber<PbRoomOnlineNum> roomOnlineNumSubscriber = new PbIMSubscriber<PbRoomOnlineNum>() {
        @Override
        public void onEventMainThread(PbRoomOnlineNum resultPack) {
            if (liveController.getLiveData().getProfile() == null || resultPack == null
                || TextUtils.isEmpty(resultPack.getRoomId())) {
                return;
            }

            if (!resultPack.getRoomId().equals(liveController.getLiveData().getRoomId())) {
                return;
            }

            if (resultPack.getMsg().getOnlineNumber() >= 0) {
                ((IRoomHeaderView) getView()).setHourRankNum(resultPack.getMsg().getOnlineNumber());
            }
        }

    };

    /**
     * Charm bar updates pass the room filter, are wrapped in a RankPosEntity and go to
     * updateStarRankPos.
     */
    PbIMSubscriber<PbUserCharmBar> userCharmBarSubscriber = new PbIMSubscriber<PbUserCharmBar>() {

        @Override
        public void onEventMainThread(PbUserCharmBar userCharmBar) {

            if (liveController.getLiveData() == null
                || liveController.getLiveData().getProfile() == null
                || TextUtils.isEmpty(liveController.getLiveData().getRoomId())
                || !liveController.getLiveData().getRoomId().equals(userCharmBar.getRoomId())) {
                return;
            }

            if (getView() != null) {
                ((IRoomHeaderView) getView()).updateStarRankPos(new StarRankLayout.RankPosEntity(userCharmBar));
            }
        }
    };

    /**
     * Same room filter as the charm bar handler, plus a null check on the message, but the result
     * goes to setStarRankPos instead.
     */
    PbIMSubscriber<PbPositionChange> positionChangeSubscriber = new PbIMSubscriber<PbPositionChange>() {

        @Override
        public void onEventMainThread(PbPositionChange pbPositionChange) {
            if (pbPositionChange == null || pbPositionChange.getMsg() == null) {
                return;
            }
            if (liveController.getLiveData() == null
                || liveController.getLiveData().getProfile() == null
                || TextUtils.isEmpty(liveController.getLiveData().getRoomId())
                || !liveController.getLiveData().getRoomId().equals(pbPositionChange.getRoomId())) {
                return;
            }

            if (getView() != null) {
                ((IRoomHeaderView) getView()).setStarRankPos(new StarRankLayout.RankPosEntity(pbPositionChange));
            }
        }
    };

    /**
     * Converts each protocol rank item into a SimpleRankItem, copying avatar, momoid, nick and
     * score; a null item list leaves the list empty, and the empty list is still sent.
     */
    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {

        @Override
        public void onEventMainThread(PbRank pbRank) {
            if (pbRank == null || pbRank.getMsg() == null) {
                return;
            }

            ArrayList<SimpleRankItem> items = new ArrayList<SimpleRankItem>();

            if (pbRank.getMsg().getItemsList() != null) {
                for (DownProtos.Set.Rank.Item data : pbRank.getMsg().getItemsList()) {
                    SimpleRankItem item = new SimpleRankItem();
                    item.setAvatar(data.getAvator());
                    item.setMomoid(data.getMomoid());
                    item.setNickname(data.getNick());
                    item.setScore_str(data.getScore());
                    items.add(item);
                }
            }
            // The converted list reaches the view only in PHONE_LIVE mode, tagged with the star id
            // from the message, so in any other mode the list is built and dropped.
            if (liveController.getCurrentMode() == StartViewContainerEnmu.PHONE_LIVE) {
                ((IRoomHeaderView) getView()).setSelectedStarRankItems(pbRank.getMsg().getStarid(), items);
            }
        }
    };

    /**
     * Thumbs counts go through showStarInfo, which applies the id, profile and mode checks.
     */
    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {

        @Override
        public void onEventMainThread(PbThumbs pbThumbs) {
            showStarInfo(pbThumbs.getMsg().getStarid(), pbThumbs.getMsg().getThumbs());
        }
    };

    /**
     * Titles go through showTitle, which skips empty text and missing profiles.
     */
    PbIMSubscriber<PbRoomTopTitle> roomTopTitleSubscriber = new PbIMSubscriber<PbRoomTopTitle>() {

        @Override
        public void onEventMainThread(PbRoomTopTitle pbRoomTopTitle) {
            if (pbRoomTopTitle != null) {
                showTitle(pbRoomTopTitle.getMsg().getTitle());
            }
        }
    };

    /**
     * 关注明星
     */
    public void followStar(final RoomProfile.DataEntity.StarsEntity star, final String src, final String roomId, int pushMode) {
        // A null star means no star is selected, so no request is sent.
        if (star == null) {
            return;
        }
        // An already followed star gets a short toast and no request.
        if (star.isFollowed()) {
            Toaster.showShortText("已关注");
            return;
        }
        // The id is captured before the asynchronous request so the callback can tell whether the
        // same entity has since been given another star's id.
        final String starId = star.getStarid();
        // The request carries the star id, a fixed source tag, the room source and the push mode;
        // the callback below handles only the success case.
        new UserRelationFollowRequest(starId, "src_follow_star", src, pushMode).holdBy(null).
                postHeadSafe(new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        onFollowSuccess((UserRelationFollow) bean);
                    }


                    // Hides the follow button first, then shows the fans group tip, marks the star
                    // as followed and, when the server returned text, posts that text to the room.
                    public void onFollowSuccess(final UserRelationFollow followBean) {
                        super.onSuccess(followBean);
                        if (getView() == null) {
                            return;
                        }
                        ((IRoomHeaderView) getView()).setFollowButtonVisible(false);
                        // The fans group tip is only shown in the default channel, and only
                        // while the entity still holds the requested star id.
                        if (AppManager.getInstance().isDefaultChannel()) {
                            if (getView() != null && !TextUtils.isEmpty(starId) && starId.equals(star.getStarid())
                                    && followBean != null && followBean.getData() != null) {
                                ((IRoomHeaderView) getView()).showFollowTip(followBean.getData().getGotoFansGroup());
                            }
                        }
                        // Marks the entity followed only if it still holds the requested id; a
                        // request for "a" whose entity now holds "b" leaves "b" untouched.
                        if (star != null && starId.equals(star.getStarid())) {
                            star.setFollowed(true);
                        }
                        // Server text, when present, is dispatched as a normal-style room message
                        // built from the current user's nick, charm, fortune and this room's
                        // medals, so it shows up in the chat like the user's own message.
                        if (followBean != null && followBean.getData() != null && !TextUtils.isEmpty
                                (followBean.getData().getText())) {
                            MessageHelper.createTextMessage(followBean.getData().getText(),
                                    SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getCharm2(),
                                    "", LabelsDataManager.getInstance().getMedals(roomId)).setMsgType(1);
                            NotifyDispatcher.dispatch(PbMessage.buildMessage(roomId, SimpleUser.getCharm2(), SimpleUser.getFortune2(),
                                    SimpleUser.getSFortune(), SimpleUser.getDisplayNick(), followBean.getData().getText(),
                                    DownProtos.Msg.Message.Style.NORMAL_MSG,
                                    true, false, "", LabelsDataManager.getInstance().getMedals(roomId)));
                        }
                    }


                });
    }

    /**
     * 主播info
     */
    public void showUserCard(RoomProfile.DataEntity.StarsEntity entity) {
        // A null entity opens no card.
        if (entity == null) {
            return;
        }
        // Builds a card with the follow button and group actions shown, tagged as coming from the
        // phone-live star view; the dialog is opened by whichever subscriber handles
        // ShowUserCardEvent.
        UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
        info.setUserId(entity.getStarid());
        info.setAvatar(entity.getAvatar());
        info.setName(entity.getName());
        info.setShowFollow(true);
        info.setGroupActions(entity.getGroupActions());
        info.setShowActions(true);
        info.setFrom("live_phone_star");
        info.setSrc("src_follow_star");
        NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
    }

    /**
     * 多位明星点击
     */
    public void showStarCard(int pos, List<RoomProfile.DataEntity.StarsEntity> stars) {
        // Positions outside the list are ignored, e.g. pos 3 with three stars; a valid position
        // builds the same card as showUserCard but with "live_star" as its origin.
        if (pos < 0 || pos >= stars.size()) {
            return;
        } else {
            RoomProfile.DataEntity.StarsEntity entity = stars.get(pos);
            if (entity == null) {
                return;
            }
            UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
            info.setUserId(entity.getStarid());
            info.setAvatar(entity.getAvatar());
            info.setName(entity.getName());
            info.setShowFollow(true);
            info.setGroupActions(entity.getGroupActions());
            info.setShowActions(true);
            info.setFrom("live_star");
            info.setSrc("src_follow_star");
            NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
        }
    }

    /**
     * Empty ids are ignored, and thumbs are shown only when the profile has a star list and the
     * mode is PHONE_LIVE; the last argument to updateStarThumbs is false on this path.
     */
    private void showStarInfo(String userId, long thumbsNum) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (liveController.getLiveData().getProfile() == null || liveController.getLiveData().getProfile().getStars() == null) {
            return;
        }
        if (liveController.getCurrentMode() == StartViewContainerEnmu.PHONE_LIVE) {
            if (getView() != null) {
                ((IRoomHeaderView) getView()).updateStarThumbs(thumbsNum, userId, false);
            }
        }
    }

    /**
     * Empty titles and a missing profile are ignored; the title is shown only in PHONE_LIVE mode
     * and only with a view attached.
     */
    private void showTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (liveController.getLiveData().getProfile() == null) {
            return;
        }
        if (liveController.getCurrentMode() == StartViewContainerEnmu.PHONE_LIVE) {
            if (getView() != null) {
                ((IRoomHeaderView) getView()).showStarTitle(title);
            }
            return;
        }
    }

    /**
     * Reports whether the latest end event carried reason 1.
     */
    public boolean isLiveEnded() {
        return liveEnded;
    }
}
