/*
 * Runs the host side of the make-friends link mode: attaching a FriendsAnchorConnectController
 * registers nine event subscribers and a handler bound to the controller's life holder, and
 * detaching unregisters those subscribers. Most subscribers check that the view is still attached,
 * then turn a pushed event (heart-beat stop, guest mute, apply, link count, thumbs, rank, toggle,
 * wait-user update) into a controller call. Auto-linking reads the wait list shared through
 * WaitingListDataHelper, posts one delayed message to StartAutoLinkHandler, and the handler asks
 * the controller to connect the chosen user. loadWaitList and refreshWaitList fill that shared
 * list from the server, while voice settings and score clearing are one-shot requests.
 */
package com.talvetra.pelrovel.connect.friends.anchor;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomClearGuestScoreRequest;
import com.talvetra.pelrovel.api.RoomVoiceSettingsRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkToggleStatusEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkSlaveMuteSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LinkMakeFriendModelSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LinkToggleSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public class FriendsAnchorConnectPressenter extends MvpBasePresenter {

    Log4Android log = new Log4Android(FriendsAnchorConnectPressenter.class.getSimpleName());
    /**
     * WHAT_AUTO_LINK_WITH_USER carries the chosen momoid in msg.obj, while WHAT_AUTO_LINK_NEXT
     * carries nothing and lets the handler pick the wait list's head when the message fires.
     */
    private static final int WHAT_AUTO_LINK_WITH_USER = 10006;
    private static final int WHAT_AUTO_LINK_NEXT = 10008;
    /**
     * Null until attachController runs; cancelAutoLink checks for null, but startAutoLink
     * dereferences it directly, so auto-linking must start only after a controller is attached.
     */
    private StartAutoLinkHandler autoLinkHandler;
    private boolean autoLinkEnabled = true;

    @Override
    public void attachView(MvpView view) {
        // The cast means any view other than a FriendsAnchorConnectController fails with
        // ClassCastException; routing through attachController also sets up the subscribers and
        // the handler.
        this.attachController((FriendsAnchorConnectController) view);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);

        // Only the subscribers are released here; pending auto-link messages stay queued until
        // cancelAutoLink removes them.
        makeFriendSubscriber.unregister();
        userApplySubscriber.unregister();
        linkCountSubscriber.unregister();
        starAgreeSubscriber.unregister();
        thumbsSubscriber.unregister();
        rankSubscriber.unregister();
        linkToggleSubscriber.unregister();
        muteSuccessSubscriber.unregister();
        heartBeatStopSubscriber.unregister();
    }

    public void attachController(FriendsAnchorConnectController controller) {
        // The base attach runs first so getView() already returns the controller when the
        // life-holder lookup below needs it.
        super.attachView(controller);

        makeFriendSubscriber.register();
        userApplySubscriber.register();
        linkCountSubscriber.register();
        starAgreeSubscriber.register();
        thumbsSubscriber.register();
        rankSubscriber.register();
        linkToggleSubscriber.register();
        muteSuccessSubscriber.register();
        heartBeatStopSubscriber.register();

        // The returned handler is cast back, so registerHandler must hand back a
        // StartAutoLinkHandler, normally the instance passed in.
        autoLinkHandler = (StartAutoLinkHandler) ((FriendsAnchorConnectController) getView()).getLifeHolder()
                .registerHandler(new StartAutoLinkHandler());
    }

    /**
     * Forwards the momoId whose link heartbeat stopped to the controller.
     */
    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop event) {
            if (getView() == null) {
                return;
            }
            ((FriendsAnchorConnectController) getView()).onHeartBeatStopped(event.getMomoId());
        }
    };
    /**
     * Forwards a guest's momoId and the pushed mute type unchanged; the controller interprets the
     * type.
     */
    PbIMSubscriber<PbMFLinkSlaveMuteSuccess> muteSuccessSubscriber = new PbIMSubscriber<PbMFLinkSlaveMuteSuccess>() {
        @Override
        public void onEventMainThread(PbMFLinkSlaveMuteSuccess event) {
            if (getView() == null) {
                return;
            }
            ((FriendsAnchorConnectController) getView())
                    .onSlaveMuteChanged(event.getMomoId(), event.getMsg().getType());
        }
    };

    /**
     * Created with the default constructor, so messages are handled on the looper of the thread
     * that called attachController. A WITH_USER message needs a non-empty momoid, and a NEXT
     * message reads the shared wait list only when it fires, so it links whoever is first at that
     * moment.
     */
    class StartAutoLinkHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // NEXT messages carry no obj, so momoid is null for them and only the second branch
            // can match.
            String momoid = (String) msg.obj;
            Log4Android.log("friends", "receiver msg and dispatch event");
            if (WHAT_AUTO_LINK_WITH_USER == what && !TextUtils.isEmpty(momoid)) {
                ((FriendsAnchorConnectController) getView()).autoConnect(momoid);
            } else if (WHAT_AUTO_LINK_NEXT == what) {
                List<ConnectWaitListEntity.DataBean.WaitListBean> waitingListEntityList =
                        WaitingListDataHelper.getInstance().getWaitList();
                // A missing or empty list at fire time ends the attempt: nothing is rescheduled.
                if (waitingListEntityList != null && !waitingListEntityList.isEmpty()) {
                    ((FriendsAnchorConnectController) getView()).autoConnect(waitingListEntityList.get(0).getMomoid());
                }
            }
        }
    }

    LinkToggleSubscriber linkToggleSubscriber = new LinkToggleSubscriber() {
        @Override
        public void onEventMainThread(LinkToggleStatusEvent event) {
            if (getView() == null) {
                return;
            }
            ((FriendsAnchorConnectController) getView()).onLinkToggled(event.isClosed());
        }
    };
    /**
     * Only type 7 reaches the controller, and only in make-friend mode. Types 1, 3 and 5 are
     * logged, and every other type is ignored.
     */
    LinkMakeFriendModelSubscriber makeFriendSubscriber = new LinkMakeFriendModelSubscriber() {
        @Override
        public void onEventMainThread(LinkMakeFriendEvent event) {
            if (event.getType() == 3) {
                log.debug("LinkMakeFriendEvent.TYPE_CLOSE_MAKE_FRIEND");
            } else if (event.getType() == 1) {
                log.debug("LinkMakeFriendEvent.TYPE_OPEN_MAKE_FRIEND");
            } else if (event.getType() == 5) {
                log.debug("LinkMakeFriendEvent.TYPE_UPDATE_PROFILELINK");
            } else if (event.getType() == 7) {
                log.debug("LinkMakeFriendEvent.TYPE_UPDATE_WAITUSER");
                if (!((FriendsAnchorConnectController) getView()).getLiveActivity().getLiveData()
                        .isLinkMakeFriendModel()) {
                    return;
                }
                ((FriendsAnchorConnectController) getView())
                        .updateWaitUsers(event.getWaitCount(), event.getWaitAvatars());
            }
        }
    };

    PbIMSubscriber<PbMFLinkUserApply> userApplySubscriber = new PbIMSubscriber<PbMFLinkUserApply>() {
        @Override
        public void onEventMainThread(PbMFLinkUserApply event) {

            // The log line runs before the view check, so it is written even after detach.
            Log4Android.getInstance().debug("friends PbMFLinkUserApply " + event.getMsg().toString());
            if (getView() == null) {
                return;
            }
            // The applicant's momoId and encrypted slave id go to the controller, and then a
            // link-user change is broadcast through AnchorModeManagerEvents.
            String slaveEncriId = event.getMsg().getSlaveEncryId();
            ((FriendsAnchorConnectController) getView()).onUserApplied(event.getMomoId(), slaveEncriId);
            AnchorModeManagerEvents.notifyLinkUserChanged();
        }
    };
    PbIMSubscriber<PbMFLinkCount> linkCountSubscriber = new PbIMSubscriber<PbMFLinkCount>() {
        @Override
        public void onEventMainThread(PbMFLinkCount event) {

            Log4Android.getInstance().debug("friends PbMFLinkCount " + event.getMsg().toString());
            // Counts are dropped unless the live data, its profile and the make-friend mode flag
            // are all present.
            if (!isMakeFriendAvailable()) {
                return;
            }

            if (getView() != null) {
                int count = event.getMsg().getCount();

                ((FriendsAnchorConnectController) getView()).updateLinkCount(count);
                // Avatars follow the order of the pushed items; a null item list still updates the
                // count, with an empty avatar list.
                List<DownProtos.Link.MFLink_Count.Item> items = event.getMsg().getItemsList();
                List<String> avatarList = new ArrayList<>();
                if (items != null) {
                    for (DownProtos.Link.MFLink_Count.Item item : items) {
                        avatarList.add(item.getAvator());
                    }
                }
                ((FriendsAnchorConnectController) getView()).updateWaitUsers(count, avatarList);
            }

            // For a count of 0 the controller first gets updateWaitUsers(0, []) and then
            // updateWaitUsers(0, null), so the null call is the last state it sees. Any other
            // count broadcasts a link-user change instead.
            if (event.getMsg().getCount() == 0) {
                if (getView() != null) {
                    ((FriendsAnchorConnectController) getView()).updateWaitUsers(0, null);
                }
            } else {
                AnchorModeManagerEvents.notifyLinkUserChanged();
            }
        }
    };

    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs event) {
            if (getView() == null) {
                return;
            }
            ((FriendsAnchorConnectController) getView())
                    .updateThumbs(event.getMsg().getStarid(), event.getMsg().getThumbs());
        }
    };
    PbIMSubscriber<PbMFLinkStarAgree> starAgreeSubscriber = new PbIMSubscriber<PbMFLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbMFLinkStarAgree event) {
        }
    };
    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank event) {
            if (getView() == null) {
                return;
            }
            ((FriendsAnchorConnectController) getView()).updateRankAvatars(event.getMsg().getStarid(),
                    getAvatarList(event.getMsg().getItemsList()));
        }
    };

    /**
     * Maps rank items to avatar URLs in their order; unlike the link-count path, a null input
     * yields null rather than an empty list.
     */
    private List<String> getAvatarList(List<DownProtos.Set.Rank.Item> itemsList) {
        if (itemsList == null) {
            return null;
        }
        List<String> avatarList = new ArrayList<>(itemsList.size());
        for (int i = 0; i < itemsList.size(); i++) {
            avatarList.add(itemsList.get(i).getAvator());
        }
        return avatarList;
    }

    private boolean isMakeFriendAvailable() {
        // The && chain short-circuits, so the profile and mode are read only when live data
        // exists.
        return ((FriendsAnchorConnectController) getView()).getLiveActivity()
                .getLiveData() != null && ((FriendsAnchorConnectController) getView()).getLiveActivity()
                .getLiveData()
                .getProfile() != null
               && ((FriendsAnchorConnectController) getView()).getLiveActivity().getLiveData().isLinkMakeFriendModel();
    }

    private void loadWaitList(final boolean isAuto) {
        // Returns silently when there is no view, activity, live data or room id, so a detached
        // presenter never sends the request.
        if (getView() == null || ((FriendsAnchorConnectController) getView()).getLiveActivity() == null
            || ((FriendsAnchorConnectController) getView()).getLiveActivity().getLiveData() == null
            || TextUtils.isEmpty(((FriendsAnchorConnectController) getView()).getLiveActivity().getLiveData()
                .getRoomId())) {
            return;
        }
        new ConnectWaitListEntityRequest(((FriendsAnchorConnectController) getView()).getLiveActivity()
                .getLiveData().getRoomId(),
                0, 1).postTailSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean data) {
                // The response is cast to ConnectWaitListEntity and handled by the callback's own
                // handleWaitList helper.
                handleWaitList((ConnectWaitListEntity) data);
            }

            public void handleWaitList(ConnectWaitListEntity data) {
                // The base success handling runs inside the helper, before the list is processed.
                super.onSuccess(data);

                // Stays 0 when the list is null or empty, so the controller then receives a count
                // of 0 and no avatars.
                int waitSize = 0;
                if (data.getData() != null) {
                    // The fetched list replaces the shared one even when it is null, clearing any
                    // earlier entries.
                    WaitingListDataHelper.getInstance().setWaitList(data.getData().getWait_list());
                    List<String> imgUrls = new ArrayList<>();
                    if (data.getData().getWait_list() != null
                        && data.getData().getWait_list().size() > 0) {
                        waitSize = data.getData().getWait_list().size();
                        for (ConnectWaitListEntity.DataBean.WaitListBean w : data.getData()
                                .getWait_list()) {
                            imgUrls.add(w.getAvatar());
                        }
                    }
                    // The UI update is skipped once the activity is finishing.
                    if (getView() != null && ((FriendsAnchorConnectController) getView()).getLiveActivity() != null
                        && ((FriendsAnchorConnectController) getView()).getLiveActivity().getLiveBaseActivity() != null
                        && !((FriendsAnchorConnectController) getView()).getLiveActivity().getLiveBaseActivity()
                            .isFinishing()) {
                        ((FriendsAnchorConnectController) getView()).updateWaitUsers(waitSize, imgUrls);
                    }
                    if (isAuto) {
                        // An empty target with valueChoice false schedules a link only if the list
                        // just stored is non-empty. For example, list [A, B] links A after 5000
                        // ms, and an empty list schedules nothing and does not load again, so the
                        // load cannot repeat endlessly.
                        startAutoLink("", false, 5000);
                    }
                }
            }

            @Override
            public void onError(int i, String error) {
                super.onError(i, error);
            }
        });
    }

    public void refreshWaitList() {
        // There are no null guards here, so this needs an attached view whose live data is
        // present.
        final ConnectWaitListEntityRequest request =
                new ConnectWaitListEntityRequest(((FriendsAnchorConnectController) getView()).getLiveActivity()
                        .getLiveData().getRoomId(), 0, 1);
        request.postHeadSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean data) {
                handleWaitList((ConnectWaitListEntity) data);
            }

            public void handleWaitList(ConnectWaitListEntity data) {
                super.onSuccess(data);

                // Unlike loadWaitList, it only refreshes the shared list: no UI update and no
                // auto-link.
                if (data == null || data.getData() == null) {
                    return;
                }

                WaitingListDataHelper.getInstance().setWaitList(data.getData().getWait_list());
            }

            @Override
            public void onError(int i, String error) {
                super.onError(i, error);
            }
        });
    }

    /**
     * Drops every pending auto-link message of both kinds.
     */
    // The names the controller uses.

    public void bindView(FriendsAnchorConnectController controller) {
        // Same effect as attachView, with the controller type checked at compile time.
        attachController(controller);
    }

    public void stopAutoCheck() {
        cancelAutoLink();
    }

    public void checkAutoConnect(String targetMomoId, boolean valueChoice, long delayed) {
        startAutoLink(targetMomoId, valueChoice, delayed);
    }

    /** 1 mutes the guest, 2 unmutes. */
    public void requestMute(String roomId, String momoId, int voiceSettings) {
        updateVoiceSettings(roomId, momoId, voiceSettings);
    }

    /** The window's guest action: the guest's score is cleared. */
    public void requestWindowAction(String roomId, String momoId) {
        clearGuestScore(roomId, momoId);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message and callback on the handler,
     * and the null check makes this a no-op before attach.
     */
    public void cancelAutoLink() {
        if (autoLinkHandler != null) {
            autoLinkHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The wait list's head wins over targetMomoId. With list [A] and target X, A is linked after
     * the delay; with an empty list and target X, X is linked. With an empty list, an empty target
     * and valueChoice true, a load starts and a NEXT message is scheduled; with valueChoice false
     * nothing is scheduled.
     */
    public void startAutoLink(final String targetMomoId, final boolean valueChoice,
            final long delayed) {
        List<ConnectWaitListEntity.DataBean.WaitListBean> list = WaitingListDataHelper
                .getInstance().getWaitList();
        Log4Android.log("friends", "auto connect : ");
        if (valueChoice && (list == null || list.isEmpty())) {
            // The load is asynchronous, so the list read above stays empty for this call; the
            // load's own callback may schedule a further link.
            loadWaitList(true);
        }
        String momoId = targetMomoId;
        if (list != null && list.size() > 0) {
            Log4Android.log("friends", "auto connect : " + list.get(0).getMomoid());
            momoId = list.get(0).getMomoid();
        }
        // Pending messages are cleared first so at most one auto-link message is queued, even when
        // this call schedules nothing.
        autoLinkHandler.removeCallbacksAndMessages(null);
        Message message = new Message();
        if (!TextUtils.isEmpty(momoId)) {
            message.what = WHAT_AUTO_LINK_WITH_USER;
            message.obj = momoId;
            autoLinkHandler.sendMessageDelayed(message, delayed);
        } else {
            if (valueChoice) {
                message.what = WHAT_AUTO_LINK_NEXT;
                autoLinkHandler.sendMessageDelayed(message, delayed);
            }
        }
    }

    public void updateVoiceSettings(String sourceMomoId, String targetMomoId,
            int voiceSettings) {
        RoomVoiceSettingsRequest request =
                new RoomVoiceSettingsRequest(sourceMomoId, targetMomoId, voiceSettings);
        // The result is not inspected beyond the base callback.
        request.postHeadSafe(new ResponseCallback<BaseApiBean>());
    }

    public void clearGuestScore(String roomId, final String momoId) {
        RoomClearGuestScoreRequest request = new RoomClearGuestScoreRequest(roomId, momoId);
        request.postHeadSafe(new ResponseCallback<BaseApiBean>() {

            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                // The momoId captured at request time tells the controller which guest was
                // cleared.
                if (getView() != null) {
                    ((FriendsAnchorConnectController) getView()).onGuestScoreCleared(momoId);
                }
            }
        });
    }


}
