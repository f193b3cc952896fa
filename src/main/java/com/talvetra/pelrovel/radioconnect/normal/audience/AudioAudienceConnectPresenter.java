/*
 * Runs the audience side of an audio connect session by driving an
 * IAudioAudienceConnectPresenterView and a shared StatusHolder. attachAudienceView registers
 * twelve IM and local event subscribers, and detachView unregisters the same twelve. Each
 * subscriber turns one server message into a view call, a status change or a controller call.
 * Speaker connect and disconnect callbacks change the status only when the id matches the
 * connectUid of the current player. startAudienceConnect and updateConnectMode form a pair linked
 * by lastConnectTime, while switchPlayer rebuilds the underlying player and replays the same
 * player info on it.
 */
package com.talvetra.pelrovel.radioconnect.normal.audience;

import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConnectCancelOfferRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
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
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.radioconnect.media.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;
import com.talvetra.pelrovel.radioconnect.media.ObtainRadioLivePlayerHelper;

import org.jetbrains.annotations.NotNull;

public class AudioAudienceConnectPresenter extends MvpBasePresenter {
    private AudioAudienceConnectController controller;
    /**
     * Wall-clock start in milliseconds, set by startAudienceConnect; 0 means no connect is pending
     * and is restored by formatConnectDuration after it is read.
     */
    private long lastConnectTime;
    private DecorateRadioPlayer radioPlayer;
    /**
     * The same holder is passed to AudienceConnectCommonHelper, so status changes made here and in
     * the helper act on one shared state.
     */
    private StatusHolder statusHolder;

    /**
     * The view is called only when both the info and its online user list are present; otherwise
     * the update is dropped and the flag is passed through unchanged.
     */
    public void updateMediaPosition(boolean abTestOfVendorLd, OnlineMediaPosition model) {
        if (model.getInfo() != null && model.getInfo().getOnlineUsers() != null) {
            ((IAudioAudienceConnectPresenterView) getView()).showOnlineMedia(abTestOfVendorLd, model.getInfo().getOnlineUsers());
        }
    }

    public void attachAudienceView(IAudioAudienceConnectPresenterView iAudioConnectPresenterView) {
        // Attaching through super first means the subscribers, which all reach the view through
        // getView(), start after the view is set.
        super.attachView(iAudioConnectPresenterView);
        this.linkAgreeSubscriber.register();
        this.voiceLinkCountSubscriber.register();
        this.turnOffSubscriber.register();
        this.thumbsSubscriber.register();
        this.closeRequestSubscriber.register();
        this.slaverMuteSubscriber.register();
        this.userPreviewSubscriber.register();
        this.heartBeatStopSubscriber.register();
        this.inviteSubscriber.register();
        this.cancelLinkSubscriber.register();
        this.startLinkPanelSubscriber.register();
        this.slaveMuteEventSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Mirrors the registration list in attachAudienceView; a subscriber added there must also
        // be removed here or it keeps receiving events after detach.
        super.detachView(retainInstance);
        this.linkAgreeSubscriber.unregister();
        this.voiceLinkCountSubscriber.unregister();
        this.turnOffSubscriber.unregister();
        this.thumbsSubscriber.unregister();
        this.closeRequestSubscriber.unregister();
        this.slaverMuteSubscriber.unregister();
        this.userPreviewSubscriber.unregister();
        this.heartBeatStopSubscriber.unregister();
        this.inviteSubscriber.unregister();
        this.cancelLinkSubscriber.unregister();
        this.startLinkPanelSubscriber.unregister();
        this.slaveMuteEventSubscriber.unregister();
    }

    @Override
    public void attachView(MvpView view) {
        // Routes the generic attach through the audience path so that subscribers are registered;
        // a view of any other type fails the cast with ClassCastException.
        attachAudienceView((IAudioAudienceConnectPresenterView) view);
    }

    public AudioAudienceConnectPresenter(@NotNull DecorateRadioPlayer radioPlayer, @NotNull StatusHolder statusHolder, AudioAudienceConnectController controller) {
        this.radioPlayer = radioPlayer;
        this.statusHolder = statusHolder;
        this.controller = controller;
    }

    public void onSpeakerConnected(int momoId) {
        // The int id is compared as its decimal string, so 1234 matches a connectUid of "1234". On
        // a match the current user's id is mapped to it in UserIdMapHolder before the status
        // becomes Connected.
        if (isPlayingUser(String.valueOf(momoId))) {
            UserIdMapHolder.getInstance().put(SimpleUser.getUserId3(), String.valueOf(momoId));
            this.statusHolder.setStatus(StatusHolder.Status.Connected);
        }
    }

    public void onSpeakerDisconnected(int momoId) {
        // Only the status is reset here; the UserIdMapHolder entry written on connect is left in
        // place.
        if (isPlayingUser(String.valueOf(momoId))) {
            this.statusHolder.setStatus(StatusHolder.Status.Normal);
        }
    }

    public void switchPlayer(int vendorLdState) {
        Log4Android.log("AudioAudienceConnectController", "onTrySwitchPlayer..");
        // Does nothing without a player. The player info is read before release so that startPlay
        // can replay the same stream on the player that obtainPlayer installs into the decorator.
        if (this.radioPlayer != null) {
            LivePlayerInfo playerInfo = this.radioPlayer.getPlayerInfo();
            this.statusHolder.setStatus(StatusHolder.Status.Normal);
            this.radioPlayer.getRawPlayer().release();
            ObtainRadioLivePlayerHelper.obtainPlayer(this.controller.getLiveActivity(), this.radioPlayer, resolvePullType(vendorLdState));
            this.radioPlayer.startPlay(playerInfo);
        }
    }

    private int resolvePullType(int vendorLdState) {
        // The server-supplied pull_type wins only when every link of the chain is non-null and
        // pull_vendor_enable is 1. For example, with enable 0 and vendorLdState 2 the result is 2.
        if (this.controller != null && this.controller.getLiveData() != null && this.controller.getLiveData().getProfile() != null && this.controller.getLiveData().getProfile().getAgora() != null && this.controller.getLiveData().getProfile().getAgora().getPull_vendor_enable() == 1) {
            return this.controller.getLiveData().getProfile().getAgora().getPull_type();
        }
        return vendorLdState;
    }

    public boolean isPlayingUser(String remoteId) {
        // True only when a player and its info exist and connectUid equals remoteId; remoteId must
        // be non-null because equals is called on it.
        return (this.radioPlayer == null || this.radioPlayer.getPlayerInfo() == null || !remoteId.equals(this.radioPlayer.getPlayerInfo().connectUid)) ? false : true;
    }

    public void startAudienceConnect(boolean checked) {
        // checked maps to 0 and unchecked to 1. Stamps lastConnectTime so formatConnectDuration() can report the
        // duration. Assumes live data, profile and agora are all present.
        AudienceConnectCommonHelper.startSlavePubDefault(this.controller, this.statusHolder, checked ? 0 : 1, this.controller.getLiveData().getProfile().getAgora().getPush_type(), this.radioPlayer);
        this.lastConnectTime = System.currentTimeMillis();
        AudienceConnectCommonHelper.notifyFollowersPushDefault(this.controller);
    }

    public void updateConnectMode(boolean checked, int push_type) {
        AudienceConnectCommonHelper.endSlavePub(this.controller, this.statusHolder, checked ? 0 : 1, push_type);
        // formatConnectDuration() consumes lastConnectTime, so the duration is passed on only once per connect.
        AudienceConnectCommonHelper.notifyMakeFriend(formatConnectDuration());
    }

    public String formatConnectDuration() {
        String time = "";
        if (this.lastConnectTime > 0) {
            // Both times are cut to whole seconds before formatting: a start at 10000 ms and a
            // current time of 70500 ms pass 10 and 70. Zeroing afterwards makes any second call
            // return "".
            time = DateUtil.formatDuration(this.lastConnectTime / 1000, System.currentTimeMillis() / 1000);
            this.lastConnectTime = 0L;
        }
        return time;
    }

    public boolean isRadioOnline() {
        // Reports offline when no player is held.
        return this.radioPlayer == null ? false : this.radioPlayer.isOnline();
    }

    public void onConnectClosed() {
        // Closes with code 12, while the IM close request below passes 11, so the helper receives
        // a different code for each path.
        AudienceConnectCommonHelper.closeOnline(this.radioPlayer, this.statusHolder, 12);
    }

    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop event) {
            // Guards against a detached view before showing the toast built from the remote user
            // id.
            if (AudioAudienceConnectPresenter.this.getView() != null) {
                ((IAudioAudienceConnectPresenterView) AudioAudienceConnectPresenter.this.getView()).showToast(event.getRemoteUserId2());
            }
        }
    };
    PbIMSubscriber<PbVoiceLinkStarAgree> linkAgreeSubscriber = new PbIMSubscriber<PbVoiceLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbVoiceLinkStarAgree event) {
            Log4Android.log("AudioAudienceConnectController", "im : author agree connect");
            // The invite is shown only when the link model number is exactly 1.
            if (event.getMessage().getLinkModel().getNumber() == 1) {
                ((IAudioAudienceConnectPresenterView) AudioAudienceConnectPresenter.this.getView()).showInvite();
            }
        }
    };
    PbIMSubscriber<PbVoiceLinkCount> voiceLinkCountSubscriber = new PbIMSubscriber<PbVoiceLinkCount>() {
        @Override
        public void onEventMainThread(PbVoiceLinkCount event) {
        }
    };
    PbIMSubscriber<PbLinkStarTurnOff> turnOffSubscriber = new PbIMSubscriber<PbLinkStarTurnOff>() {
        @Override
        public void onEventMainThread(PbLinkStarTurnOff pbLinkStarTurnOff) {
            Log4Android.log("AudioAudienceConnectController", "im : author turn off");
            // Any non-null turn-off message switches the view to its connecting state.
            if (pbLinkStarTurnOff != null) {
                ((IAudioAudienceConnectPresenterView) AudioAudienceConnectPresenter.this.getView()).showConnecting();
            }
        }
    };
    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs event) {
            String real;
            // Needs a non-empty star id and a non-empty encrypt id from UserIdMapHolder; the
            // countdown is keyed by that encrypt id and carries the thumb count.
            if (event != null && !TextUtils.isEmpty(event.getMessage().getStarid()) && !TextUtils.isEmpty(real = UserIdMapHolder.getInstance().getEncryptId(event.getMessage().getStarid()))) {
                ((IAudioAudienceConnectPresenterView) AudioAudienceConnectPresenter.this.getView()).showCountdown(real, event.getMessage().getThumbs());
            }
        }
    };
    PbIMSubscriber<PbVoiceLinkStarRequestClose> closeRequestSubscriber = new PbIMSubscriber<PbVoiceLinkStarRequestClose>() {
        @Override
        public void onEventMainThread(PbVoiceLinkStarRequestClose pbLinkStarRequestClose) {
            // Closes whatever the message contains, using code 11.
            AudienceConnectCommonHelper.closeOnline(AudioAudienceConnectPresenter.this.radioPlayer, AudioAudienceConnectPresenter.this.statusHolder, 11);
        }
    };
    PbIMSubscriber<PbVoiceLinkSetSlaverMute> slaverMuteSubscriber = new PbIMSubscriber<PbVoiceLinkSetSlaverMute>() {
        @Override
        public void onEventMainThread(PbVoiceLinkSetSlaverMute event) {
            // Messages without a body are ignored; the type is forwarded to the single-argument
            // setSlaveMute.
            if (event != null && event.getMessage() != null) {
                int type = event.getMessage().getType();
                AudioAudienceConnectPresenter.this.controller.setSlaveMute(type);
            }
        }
    };
    SlaveMuteSubscriber slaveMuteEventSubscriber = new SlaveMuteSubscriber() {
        @Override
        public void onEventMainThread(SlaveMuteEvent event) {
            if (event != null) {
                // The local event uses the two-argument setSlaveMute with false, unlike the IM
                // path above.
                AudioAudienceConnectPresenter.this.controller.setSlaveMute(event.a, false);
            }
        }
    };
    PbIMSubscriber<PbLinkStarInviteUserLink> inviteSubscriber = new PbIMSubscriber<PbLinkStarInviteUserLink>() {
        @Override
        public void onEventMainThread(PbLinkStarInviteUserLink event) {
            // Nothing is shown without a selected star.
            RoomProfile.DataEntity.StarsEntity selectedStar = AudioAudienceConnectPresenter.this.controller.getLiveData().getSelectedStar();
            if (selectedStar != null) {
                // The link title is used as a format pattern with the star name as its argument,
                // so "%s invites you" with "Star" gives "Star invites you".
                String newStarName = String.format(event.getMessage().getLinkTitle(), selectedStar.getName());
                ((IAudioAudienceConnectPresenterView) AudioAudienceConnectPresenter.this.getView()).showNotice(newStarName, event.getMessage().getProtoGoto());
            }
        }
    };
    PbIMSubscriber<PbLinkStarCancelUserLink> cancelLinkSubscriber = new PbIMSubscriber<PbLinkStarCancelUserLink>() {
        @Override
        public void onEventMainThread(PbLinkStarCancelUserLink event) {
            ((IAudioAudienceConnectPresenterView) AudioAudienceConnectPresenter.this.getView()).hideConnecting();
        }
    };
    MFUserPreviewSubscriber userPreviewSubscriber = new MFUserPreviewSubscriber() {
        @Override
        public void onEventMainThread(MFUserPreviewEvent event) {
            ((IAudioAudienceConnectPresenterView) AudioAudienceConnectPresenter.this.getView()).setMicEnabled(false);
        }
    };
    StartLinkPanelSubscriber startLinkPanelSubscriber = new StartLinkPanelSubscriber() {
        @Override
        public void onEventMainThread(StartLinkPanelEvent event) {
            // Status becomes Invited before the mic is disabled, so status readers see the invite
            // even though the view update follows.
            AudioAudienceConnectPresenter.this.statusHolder.setStatus(StatusHolder.Status.Invited);
            ((IAudioAudienceConnectPresenterView) AudioAudienceConnectPresenter.this.getView()).setMicEnabled(false);
        }
    };

    public void cancelOffer(String connectId) {
        // Sends the current user id, room id and connectId; holdBy ties the request to the
        // controller, and both callbacks only defer to the base ResponseCallback.
        new ConnectCancelOfferRequest(SimpleUser.getUserId3(), this.controller.getLiveData().getRoomId(), connectId).holdBy(this.controller).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean baseBean) {
                super.onSuccess(baseBean);
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
            }
        });
    }
}
