/*
 * Drives the audience side of an audio friends-room connection: it turns server push messages and
 * local events into calls on the attached view, and keeps the shared StatusHolder in step with
 * connect, disconnect, invite and player-switch transitions. Subscribers are registered together
 * with the view in registerSubscribers and removed together in detachView, so messages reach the
 * view only while one is attached. startConnect records the connect time, and updateConnectState
 * reads and clears it through getConnectDuration. The controller supplies room data (room id,
 * Agora profile, selected star) to requests, pull-type choice and invite text.
 */
package com.talvetra.pelrovel.radioconnect.friends.audience;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConnectCancelOfferRequest;
import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.foundation.eventcenter.event.MFUserPreviewEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.SlaveMuteEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.StartLinkPanelEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarCancelUserLink;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarInviteUserLink;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarTurnOff;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkSetSlaverMute;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MFUserPreviewSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.SlaveMuteSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.StartLinkPanelSubscriber;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.radioconnect.media.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;
import com.talvetra.pelrovel.radioconnect.media.ObtainRadioLivePlayerHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Owns the player, status holder and controller it is built with; all three are shared with
 * AudienceConnectCommonHelper calls rather than copied.
 */
public class AudioFriendsAudienceConnectPresenter extends MvpBasePresenter<IAudioFriendsAudienceConnectPresenterView> {

    private DecorateRadioPlayer player;
    private StatusHolder statusHolder;
    private AudioFriendsAudienceConnectController controller;

    @Override
    public void attachView(IAudioFriendsAudienceConnectPresenterView view) {
        registerSubscribers(view);
    }

    public AudioFriendsAudienceConnectPresenter(@NotNull DecorateRadioPlayer player,
                                                @NotNull StatusHolder statusHolder, AudioFriendsAudienceConnectController controller) {
        this.player = player;
        this.statusHolder = statusHolder;
        this.controller = controller;
    }

    /**
     * Forwards the occupied media positions to the view only when the position info and its list
     * both exist; otherwise the call does nothing.
     */
    public void showMediaPosition(boolean showAnim, OnlineMediaPosition mMediaPositon) {
        if (mMediaPositon.getInfo() != null && mMediaPositon.getInfo().getHas() != null) {
            getView().updateMediaPositions(showAnim, mMediaPositon.getInfo().getHas());
        }
    }

    /**
     * Only reacts when the connected id is the stream the player is currently on. It then maps the
     * current user's id to that numeric id in UserIdMapHolder and marks the status Connected.
     */
    public void onAudienceConnected(int momoid) {
        if (isPlayingUser(String.valueOf(momoid))) {
            UserIdMapHolder.getInstance().putMapping(SimpleUser.getUserId3(), String.valueOf(momoid));
            statusHolder.setStatus(StatusHolder.Status.Connected);
        }
    }

    /**
     * Ignores disconnects for ids other than the playing stream, so another user leaving does not
     * reset this audience's status to Normal.
     */
    public void onAudienceDisconnected(int momoid) {
        if (isPlayingUser(String.valueOf(momoid))) {
            statusHolder.setStatus(StatusHolder.Status.Normal);
        }
    }

    /**
     * False when there is no player or no player info; otherwise compares the id as a string with
     * the player's currentMomoid.
     */
    public boolean isPlayingUser(String signId) {
        return player != null && player.getPlayerInfo() != null && signId.equals(player.getPlayerInfo().currentMomoid);
    }

    /**
     * Passes 1 to the helper for a first connect and 0 for a reconnect, using the push type from
     * the room's Agora profile. The start time saved here is what getConnectDuration later
     * measures from.
     */
    public void startConnect(boolean reConnect, boolean follow) {
        AudienceConnectCommonHelper.startSlavePubDefault(controller, statusHolder, !reConnect ? 1 : 0, controller.getLiveData().getProfile().getAgora().getPush_type(), player);
        lastConnectTime = System.currentTimeMillis();
        AudienceConnectCommonHelper.notifyFollowersPush(controller, follow);
    }

    /**
     * Passes the same 1/0 reconnect flag as startConnect, then reports the duration. Because
     * getConnectDuration clears the start time, a second call without a new startConnect reports
     * an empty duration.
     */
    public void updateConnectState(boolean reConnect, int attachInviteRet) {
        AudienceConnectCommonHelper.endSlavePub(controller, statusHolder, !reConnect ? 1 : 0, attachInviteRet);
        AudienceConnectCommonHelper.notifyMakeFriend(getConnectDuration());
    }

    /**
     * Rebuilds the player on a possibly different pull type and resumes the same stream.
     */
    public void switchPlayer(int pullType) {
        Log4Android.log("audioconnect", "onTrySwitchPlayer..");
        if (player == null) {
            return;
        }
        // Captured before the raw player is released so the new player can start the same stream
        // with it.
        LivePlayerInfo playerInfo = player.getPlayerInfo();
        statusHolder.setStatus(StatusHolder.Status.Normal);
        player.getRawPlayer().release();

        // The caller's pull type can be replaced by the one configured in the room profile; see
        // getPullType.
        final int theRealPullType = getPullType(pullType);

        ObtainRadioLivePlayerHelper.obtainPlayer(controller.getLiveActivity(), player, theRealPullType);
        player.startPlay(playerInfo);
    }

    /**
     * Uses the profile's pull type only when every link of controller, live data, profile and
     * Agora config exists and pull_vendor_enable is 1. For example, with the flag at 1 and a
     * profile pull type of 2, a request for 1 yields 2; with the flag at 0 it yields 1.
     */
    private int getPullType(int pullType) {
        if (controller != null && controller.getLiveData() != null && controller.getLiveData().getProfile() != null &&
                controller.getLiveData().getProfile().getAgora() != null &&
                controller.getLiveData().getProfile().getAgora().getPull_vendor_enable() == 1
                ) {
            return controller.getLiveData().getProfile().getAgora().getPull_type();
        } else {
            return pullType;
        }
    }

    public boolean isPlayerOnline() {
        if (player == null) {
            return false;
        }
        return player.isOnline();
    }

    /**
     * Epoch milliseconds of the last startConnect; 0 means no measured connection is pending.
     */
    private long lastConnectTime;

    /**
     * Converts both ends to whole seconds before formatting. For example, a start of 1,000,000 ms
     * and a current time of 1,065,000 ms give formatDuration(1000, 1065). It returns an empty
     * string when no start time is stored, and resets the start so each connection is reported
     * once.
     */
    public String getConnectDuration() {
        String durationStr = "";
        if (lastConnectTime > 0) {
            durationStr = DateUtil.formatDuration(lastConnectTime / 1000, System.currentTimeMillis() / 1000);
            lastConnectTime = 0;
        }
        return durationStr;
    }

    /**
     * Closes the connection with reason code 12, which sets it apart from the server-requested
     * close in requestCloseSubscriber that uses 11.
     */
    public void hangUp() {
        AudienceConnectCommonHelper.closeOnline(player, statusHolder, 12);
    }

    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop pb) {
            if (getView() != null) {
                getView().onHeartBeatStop(pb.getStopInfo());
            }
        }
    };

    PbIMSubscriber<PbVoiceLinkStarAgree> agreeSubscriber = new PbIMSubscriber<PbVoiceLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbVoiceLinkStarAgree pb) {
            Log4Android.log("audioconnect", "im : author agree connect");
            getView().onAuthorAgree();
        }
    };

    PbIMSubscriber<PbVoiceLinkCount> linkCountSubscriber = new PbIMSubscriber<PbVoiceLinkCount>() {
        @Override
        public void onEventMainThread(PbVoiceLinkCount pb) {
            // Only link model number 3 is handled. The count shown comes from the message itself,
            // so it can differ from the number of avatars collected.
            if (getView() != null && pb.getMsg().getLinkModel().getNumber() == 3) {
                int count = pb.getMsg().getCount();
                List<DownProtos.Link.VoiceLink_Count.Item> itemList = pb.getMsg().getItemsList();
                List<String> avatars = new ArrayList<>();
                if (itemList != null) {
                    for (DownProtos.Link.VoiceLink_Count.Item item : itemList) {
                        avatars.add(item.getAvator());
                    }
                }
                getView().showWaitListAvatars(count, avatars);
            }
        }
    };

    PbIMSubscriber<PbLinkStarTurnOff> turnOffSubscriber = new PbIMSubscriber<PbLinkStarTurnOff>() {
        @Override
        public void onEventMainThread(PbLinkStarTurnOff pb) {
            Log4Android.log("audioconnect", "im : author turn off");
            if (pb != null) {
                getView().onAuthorTurnOff();
            }
        }
    };

    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs pb) {
            if (pb != null && getView() != null) {
                getView().showTimeLimit(pb.getMsg().getStarid(), pb.getMsg().getThumbs());
            }
        }
    };

    PbIMSubscriber<PbVoiceLinkStarRequestClose> requestCloseSubscriber = new PbIMSubscriber<PbVoiceLinkStarRequestClose>() {
        @Override
        public void onEventMainThread(PbVoiceLinkStarRequestClose pb) {
            // Closes only for link model number 3, the same model the wait-list count subscriber
            // handles.
            if (pb.getMsg().getLinkModel().getNumber() == 3) {
                AudienceConnectCommonHelper.closeOnline(player, statusHolder, 11);
            }
        }
    };

    PbIMSubscriber<PbVoiceLinkSetSlaverMute> slaverMuteSubscriber = new PbIMSubscriber<PbVoiceLinkSetSlaverMute>() {
        @Override
        public void onEventMainThread(PbVoiceLinkSetSlaverMute pb) {
            if (pb != null && pb.getMsg() != null) {
                int type = pb.getMsg().getType();
                // Passes the raw type from the message to the controller unchanged.
                controller.setMuteState(type);
            }
        }
    };

    MFUserPreviewSubscriber userPreviewSubscriber = new MFUserPreviewSubscriber() {
        @Override
        public void onEventMainThread(MFUserPreviewEvent event) {
            getView().onLinkPanelStart();
        }
    };

    PbIMSubscriber<PbLinkStarInviteUserLink> inviteSubscriber = new PbIMSubscriber<PbLinkStarInviteUserLink>() {
        @Override
        public void onEventMainThread(PbLinkStarInviteUserLink pb) {
            // Nothing is shown when no star is selected.
            RoomProfile.DataEntity.StarsEntity selectedStar = controller.getLiveData().getSelectedStar();
            if (selectedStar != null) {
                // The link title acts as a format template, with the star's name as its only
                // argument; for example a title of "%s invites you" with the name "Ann" gives "Ann
                // invites you". The goto value from the message becomes the second argument.
                String text = String.format(pb.getMsg().getLinkTitle(), selectedStar.getName());
                getView().showStarInfo(text, pb.getMsg().getProtoGoto());
            }
        }
    };

    PbIMSubscriber<PbLinkStarCancelUserLink> cancelLinkSubscriber = new PbIMSubscriber<PbLinkStarCancelUserLink>() {
        @Override
        public void onEventMainThread(PbLinkStarCancelUserLink pb) {
            getView().onInviteCanceled();
        }
    };

    StartLinkPanelSubscriber startLinkPanelSubscriber = new StartLinkPanelSubscriber() {
        @Override
        public void onEventMainThread(StartLinkPanelEvent event) {
            // Marks the user as invited before opening the panel, so the status is already set
            // when the view reacts.
            statusHolder.setStatus(StatusHolder.Status.Invited);
            getView().onLinkPanelStart();
        }
    };

    SlaveMuteSubscriber slaveMuteSubscriber = new SlaveMuteSubscriber() {
        @Override
        public void onEventMainThread(SlaveMuteEvent event) {
            if (event != null) {
                // The second argument is always false here.
                controller.applyMuteState(event.mute, false);
            }
        }
    };

    /**
     * Asks for the room's wait list and shows its size and avatars. Results that arrive after the
     * view has detached, or that hold an empty list, change nothing; an error only reaches the
     * base callback.
     */
    public void requestWaitList() {
        new ConnectWaitListEntityRequest(controller.getLiveData().getRoomId(), 0, 1)
                .post(new ResponseCallback<ConnectWaitListEntity>() {
                    @Override
                    public void onSuccess(ConnectWaitListEntity waitListEntity) {
                        super.onSuccess(waitListEntity);
                        if (getView() == null) {
                            return;
                        }
                        if (waitListEntity != null && waitListEntity.getData() != null && waitListEntity.getData().getWait_list() != null && waitListEntity.getData().getWait_list().size() > 0) {
                            // The count shown is the size of the returned list, not a server
                            // total.
                            int waitCount = waitListEntity.getData().getWait_list().size();
                            List<ConnectWaitListEntity.DataBean.WaitListBean> wait_list = waitListEntity.getData().getWait_list();
                            List<String> avatars = new ArrayList<>();
                            for (ConnectWaitListEntity.DataBean.WaitListBean bean : wait_list) {
                                avatars.add(bean.getAvatar());
                            }
                            getView().showWaitListAvatars(waitCount, avatars);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        super.onError(i, s);
                    }
                });
    }

    public void cancelOffer(String signId) {
        // Built from the current user's id, the room id and the given sign id. The request is held
        // by the controller, and both callbacks only delegate to the base callback.
        ConnectCancelOfferRequest request = new ConnectCancelOfferRequest(SimpleUser.getUserId3(), controller.getLiveData().getRoomId(), signId);
        request.holdBy(controller).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                super.onSuccess(baseApiBean);
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
            }
        });

    }

    /**
     * Attaches the view first and then registers all twelve subscribers. detachView unregisters
     * the same twelve, so a subscriber added here must also be removed there.
     */
    public void registerSubscribers(IAudioFriendsAudienceConnectPresenterView view) {
        super.attachView(view);
        agreeSubscriber.register();
        linkCountSubscriber.register();
        turnOffSubscriber.register();
        thumbsSubscriber.register();
        requestCloseSubscriber.register();
        slaverMuteSubscriber.register();
        userPreviewSubscriber.register();
        heartBeatStopSubscriber.register();
        inviteSubscriber.register();
        cancelLinkSubscriber.register();
        startLinkPanelSubscriber.register();
        slaveMuteSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Detaches the view first, then unregisters each subscriber that registerSubscribers
        // added.
        super.detachView(retainInstance);
        agreeSubscriber.unregister();
        linkCountSubscriber.unregister();
        turnOffSubscriber.unregister();
        thumbsSubscriber.unregister();
        requestCloseSubscriber.unregister();
        slaverMuteSubscriber.unregister();
        userPreviewSubscriber.unregister();
        heartBeatStopSubscriber.unregister();
        inviteSubscriber.unregister();
        cancelLinkSubscriber.unregister();
        startLinkPanelSubscriber.unregister();
        slaveMuteSubscriber.unregister();
    }
}
