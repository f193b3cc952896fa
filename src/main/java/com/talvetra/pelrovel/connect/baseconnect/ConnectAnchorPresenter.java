/*
 * Runs the host's side of a multi-guest video link: it turns media-channel events and pushed IM
 * messages into window changes on the view, and reports each join, leave and layout change to the
 * server. Channel add and remove events come from the caller; they update the view through
 * mvpView, then sync the window layout JSON and the connect-success or disconnect stats. Pushed
 * messages arrive through subscribers that attachController registers and detachView unregisters,
 * and they update the waiting count, star counts, rank avatars and invites. A per-user 30-second
 * timer on timeoutHandler drops a selected guest who never gets a window; a successful connect
 * request cancels it.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.google.protobuf.ProtocolStringList;
import com.talvetra.pelrovel.api.ConnectSetConferenceWindowRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;
import com.talvetra.pelrovel.api.beans.ConnectSetConferenceWindowEntity;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.connnect.ConnectWindowView;
import com.talvetra.pelrovel.foundation.eventcenter.event.ConnectWaitCountChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ConnectWaitCountEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.KickConnectPeopleEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkUserAgreeInvite;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkUserExit;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ConnectWaitCountChangeSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.KickConnectPeopleSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectAnchorPresenter extends MvpBasePresenter<ConnectAnchorController> implements
    ConnectAnchorContract.IConnectPresenter {

    /**
     * How long a selected guest has to appear in a window before the timeout handler disconnects
     * them.
     */
    private static final long messageTimeoutMillis = 30 * 1000L;

    /**
     * Source of the LiveData (room id, profile, link profile) that almost every request here
     * reads, and the owner passed to holdBy for request lifetimes.
     */
    private BaseAnchorConnectController anchorController;

    private PublishView publishView;

    private ConnectAnchorContract.IConnectMvpView mvpView;

    private LiveData liveData;

    /**
     * Set from the connect-success response and passed along later when a guest's disconnect stats
     * are reported in onChannelRemove.
     */
    private String applyUser;

    /**
     * Routes the framework's attach call through attachController so that registering the
     * subscribers always happens with it.
     */
    @Override
    public void attachView(ConnectAnchorController v) {
        attachController(v);
    }

    public ConnectAnchorPresenter(@NonNull ConnectAnchorContract.IConnectMvpView mvpView,
        BaseAnchorConnectController anchorController,
        PublishView publishView) {
        // The presenter and view reference each other: the view gets this presenter here so its
        // click handlers can call back into it.
        this.mvpView = mvpView;
        this.mvpView.setPresenter(this);
        this.anchorController = anchorController;
        this.publishView = publishView;
        // Cached once for attachController's wait-view refresh; the other methods read live data
        // from anchorController again each time.
        liveData = this.anchorController.getLiveData();
    }

    private void updateWaitCount(int count, List<String> waitingUsers) {
        mvpView.updateWaitCount(count, waitingUsers);
    }

    /**
     * Applies a new link profile in two steps: refresh the guest windows, then decide whether the
     * waiting-slot window is shown.
     */
    @Override
    public void updateLink(RoomProfileLink.DataEntity link) {
        Log4Android.log("connect", "anchor...update link");
        if (link == null) {
            return;
        }
        showConferenceList(link);
        updateWaitView(link);
    }

    @Override
    public void showConferenceList(RoomProfileLink.DataEntity link) {
        if (link == null) {
            return;
        }
        RoomProfileLink.DataEntity.ConferenceDataEntity conference_data = link.getConference_data();
        if (conference_data != null) {
            List<RoomProfileLink.DataEntity.ConferenceItemEntity> list = conference_data.getList();
            // An empty or missing list leaves the current windows as they are, so this path never
            // clears windows.
            if (list != null && !list.isEmpty()) {
                mvpView.updateConferenceWindows(list);
            }
        }
    }

    @Override
    public void onChannelAdd(long uid, SurfaceView surfaceView) {
        Log4Android.log("connect", "onChannelAdd : " + uid + "..surfaceview is null : " + (surfaceView == null));
        // The position is computed before the master check, so it is also worked out for the
        // host's own uid, which then returns early.
        WindowRatioPosition position = ConnectUtil.getSlaveWindowPosition(uid, mvpView.getWindowContainer(),
           anchorController);
        // The host's own stream also arrives as a channel; when the uid equals the profile's
        // master id, no guest window is made and no connect request is sent.
        if(anchorController != null && anchorController.getLiveData() != null &&
                anchorController.getLiveData().getProfile() != null && anchorController.getLiveData().getProfile().getAgora() != null
        && TextUtils.equals(anchorController.getLiveData().getProfile().getAgora().getMaster_momoid(), String.valueOf(uid))){
            Log4Android.log("connect", "author mine on channel add");
            return;
        }
        mvpView.addChannel(uid, surfaceView, position);
        RoomProfileLink.DataEntity profileLink = anchorController.getLiveData().getProfileLink();
        if (profileLink != null) {
            RoomProfileLink.DataEntity.ConferenceDataEntity conference_data = profileLink.getConference_data();
            if (conference_data != null) {
                List<RoomProfileLink.DataEntity.ConferenceItemEntity> list = conference_data.getList();
                Log4Android.log("connect", "anchor on channel add update link.." + (list == null ? "null" : list.size()));
                // Unlike showConferenceList, this passes the list even if it is null or empty, so
                // ConnectUtil.updateLinkWindows gets the raw value.
                mvpView.updateConferenceWindows(list);
            }
        }
        // The channel uid is mapped to the user id first, because the server request is keyed by
        // that id and not by the media uid.
        doConnectSuccessRequest(toUserId(uid));
        // Runs after addChannel so the JSON built from the container already includes the new
        // window.
        setConferenceWindow(ConnectUtil.buildConnectWindowsJson(mvpView.getWindowContainer()));
    }

    private void setConferenceWindow(String json) {

        // No request is sent without a layout or a room id, so a layout change made before the
        // room is known is not reported.
        if(TextUtils.isEmpty(json) || anchorController == null || anchorController.getLiveData() == null
                || TextUtils.isEmpty(anchorController.getLiveData().getRoomId())){
            return;
        }

        Log4Android.log("connect", "set conference window : " + json);

        // holdBy ties the request to the controller; the success callback only does the default
        // handling, so the reply is not used here.
        new ConnectSetConferenceWindowRequest(json, anchorController.getLiveData().getRoomId()).holdBy(anchorController)
                .postHeadSafe(new ResponseCallback<ConnectSetConferenceWindowEntity>(){
            @Override
            public void onSuccess(ConnectSetConferenceWindowEntity connectSetConferenceWindowEntity) {
                super.onSuccess(connectSetConferenceWindowEntity);
            }
        });
    }

    /**
     * momo用户id
     */
    private String toUserId(long uid) {
        // Looks up the mapping table held by UserIdMapHolder; the media uid is turned into a
        // string first because the table is keyed by strings.
        return UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(uid));
    }

    /**
     * Tells the server a guest's stream has joined. On success it stores the apply user and stops
     * that guest's join timeout; on error the guest is removed with reason code 7.
     */
    private void doConnectSuccessRequest(final String userId) {
        Log4Android.log("connect", "do connect success request..." + userId);
        AnchorConnectCommonHelper.requestConnSuccess(anchorController, anchorController.getLiveData().getRoomId(),
            userId, 0, new AnchorConnectCommonHelper.SuccessCallback<ConnectConnSuccessEntity>() {

                @Override
                public void onSuccess(ConnectConnSuccessEntity data) {
                    if(data != null && data.getData() != null){
                        applyUser = data.getData().getApply_user();
                    }
                    // Cancels the timer that startTimeout set for this id, so the handler will not
                    // drop a guest who has now joined.
                    cancelTimeout(userId);
                }

                @Override
                public void onError(int errCode, String msg) {
                    AnchorConnectCommonHelper.slaveOut(anchorController.getLiveData().getRoomId(), userId, 7);
                }
            });
    }

    @Override
    public void onChannelRemove(long uid, int reason) {
        Log4Android.log("connect", "onChannelRemove");
        // The window is removed for any uid, the host's included; only guests trigger the stats
        // report and the layout sync.
        mvpView.removeChannel(uid);
        if (!isAgoraMaster(uid)) {
            AnchorConnectCommonHelper.reportDisconnectStats(anchorController, toUserId(uid), applyUser, reason);
            // The layout is rebuilt after removeChannel has re-sorted the remaining windows, so
            // the server gets the compacted positions.
            setConferenceWindow(ConnectUtil.buildConnectWindowsJson(mvpView.getWindowContainer()));
        }
    }

    /**
     * userId here is the media-side id, the same value used as the window id, so it is mapped to
     * the user id before the slave-out call.
     */
    @Override
    public void disconnectUser(String userId, int reason) {
        AnchorConnectCommonHelper.slaveOut(anchorController.getLiveData().getRoomId(),
            UserIdMapHolder.getInstance().getMomoIdByAgoraId(userId), reason);
    }

    @Override
    public void onModeChanged() {
        AnchorModeManagerEvents.showConnectManager(1);
    }

    @Override
    public WindowRatioPosition getRatioPosition(int index) {
        return ConnectUtil.getSlaveWindowPositionByIndex(index, anchorController);
    }

    @Override
    public void showEmptyWindow() {
        mvpView.clearWindows();
    }

    private void updateWaitView(RoomProfileLink.DataEntity link) {
        if (link == null) {
            return;
        }
        // The waiting window shows only while there are free slots. Example: 3 lines and 1 window
        // gives 1 < 3, so it shows; 0 lines always hides it.
        int lines = ConnectUtil.getConferenceLines(link);
        List<AbsWindowView> list = mvpView.getConnectWindowViews();
        int size = list == null ? 0 : list.size();
        if (lines > 0 && size < lines) {
            mvpView.showWaitWindow();
        } else {
            mvpView.hideWaitWindow();
        }
    }


    /**
     * On a heartbeat-stop push, passes the remote user id to the attached view's onStarSelected;
     * it does nothing when no view is attached.
     */
    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop heartbeat) {

            if (getView() != null) {
                getView().onStarSelected(heartbeat.getRemoteUserId2());
            }
        }
    };

    PbIMSubscriber<PbLinkUserApply> linkUserApplySubscriber = new PbIMSubscriber<PbLinkUserApply>() {
        @Override
        public void onEventMainThread(PbLinkUserApply pb) {
            Log4Android.log("connect", "link user apply");
            if (pb == null) {
                return;
            }
            // Null checks on the wrapper and the payload mean a malformed push is dropped without
            // touching the view.
            final DownProtos.Link.LinkUserApply linkUserApply = pb.getMessage();
            if (linkUserApply == null) {
                return;
            }
            int count = linkUserApply.getCount();
            ProtocolStringList tempList = linkUserApply.getUserImgsList();
            // The protobuf string list is copied into a plain ArrayList before it is handed to the
            // view.
            List<String> userImages = new ArrayList<>();
            if (tempList != null) {
                for (int i = 0; i < tempList.size(); i++) {
                    userImages.add(tempList.get(i));
                }
            }
            updateWaitCount(count, userImages);
            // After the local view, the new count is rebroadcast as a ConnectWaitCountEvent for
            // other listeners in the app.
            NotifyDispatcher.dispatch(new ConnectWaitCountEvent(count));
        }
    };

    PbIMSubscriber<PbLinkUserExit> linkUserExitSubscriber = new PbIMSubscriber<PbLinkUserExit>() {
        @Override
        public void onEventMainThread(PbLinkUserExit pb) {
            Log4Android.log("connect", "link user exit");
            if (pb != null) {
                final DownProtos.Link.LinkUserExit linkUserExit = pb.getMessage();
                if (linkUserExit != null) {
                    int count = linkUserExit.getCount();
                    ProtocolStringList tempList = linkUserExit.getUserImgsList();
                    List<String> userImages = new ArrayList<>();
                    if (tempList != null) {
                        for (int i = 0; i < tempList.size(); i++) {
                            userImages.add(tempList.get(i));
                        }
                    }
                    updateWaitCount(count, userImages);
                    NotifyDispatcher.dispatch(new ConnectWaitCountEvent(count));
                }
            }

            // The wait-list refresh is posted even if the push or its payload is null, so the
            // manager list reloads on every exit event.
            AnchorModeManagerEvents.postRefreshWaitList();
        }
    };

    /**
     * Applies a count and user list that another component has already worked out; unlike the push
     * handlers, it dispatches no further event.
     */
    ConnectWaitCountChangeSubscriber waitCountChangeSubscriber = new ConnectWaitCountChangeSubscriber() {
        @Override
        public void onEventMainThread(ConnectWaitCountChangeEvent connectWaitCountChangeEvent) {
            if (connectWaitCountChangeEvent != null) {
                int count = connectWaitCountChangeEvent.getCount();
                List<String> waitingUsers = connectWaitCountChangeEvent.getWaitingUsers();
                updateWaitCount(count, waitingUsers);
            }
        }
    };

    KickConnectPeopleSubscriber kickConnectPeopleSubscriber = new KickConnectPeopleSubscriber() {
        @Override
        public void onEventMainThread(KickConnectPeopleEvent event) {
            // Kicks every connected guest: each window's id is mapped to a user id and a close
            // request is sent with reason code 9.
            if (mvpView == null || anchorController == null || anchorController.getLiveData() == null) {
                return;
            }
            List<AbsWindowView> list = mvpView.getConnectWindowViews();
            if (list == null || list.isEmpty()) {
                return;
            }
            for (AbsWindowView windowView : list) {
                String windowViewId = windowView.getWindowViewId();
                String momoIdByAgoraId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(windowViewId);
                AnchorConnectCommonHelper.requestCloseConnect(anchorController,
                            anchorController.getLiveData().getRoomId(), momoIdByAgoraId, 9);
            }
        }
    };

    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs data) {
            // Star ids are user ids, so they are mapped to media ids to find the window; a window
            // that is missing or not a ConnectWindowView is skipped.
            if (data != null && !TextUtils.isEmpty(data.getMessage().getStarid())) {
                String agoraId = UserIdMapHolder.getInstance().getAgoraId(data.getMessage().getStarid());
                if (!TextUtils.isEmpty(agoraId)) {
                    AbsWindowView windowView = mvpView.getWindowContainer().findWindowById(agoraId);
                    if (windowView instanceof ConnectWindowView) {
                        ((ConnectWindowView) windowView).setStarCount(PelrovelKit.formatCount(data.getMessage().getThumbs()));
                    }
                }
            }
        }
    };

    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank data) {
            // Same lookup as the thumbs subscriber, but it also needs an attached view, and it
            // sets the window's rank avatars instead of a count.
            if (getView() != null && data != null && !TextUtils.isEmpty(data.getMessage().getStarid())) {
                String agoraId = UserIdMapHolder.getInstance().getAgoraId(data.getMessage().getStarid());
                if (!TextUtils.isEmpty(agoraId)) {
                    AbsWindowView windowView = mvpView.getWindowContainer().findWindowById(agoraId);
                    if (windowView instanceof ConnectWindowView) {
                        ((ConnectWindowView) windowView).setRank(toAvatars(data.getMessage().getItemsList()));
                    }
                }
            }
        }
    };

    PbIMSubscriber<PbLinkUserAgreeInvite> userAgreeInviteSubscriber = new PbIMSubscriber<PbLinkUserAgreeInvite>() {

        @Override
        public void onEventMainThread(PbLinkUserAgreeInvite data) {
            if (data != null) {
                // Passes the accepting user's id to the mode manager, which carries out the
                // connection.
                AnchorModeManagerEvents.postConnectUser(data.getMessage().getCurrentMomoid());
            }
        }
    };


    /**
     * Attaches the view first, then refreshes the waiting window from the cached link profile,
     * then registers all eight subscribers; detachView unregisters the same eight.
     */
    public void attachController(ConnectAnchorController connectAnchorController) {
        super.attachView(connectAnchorController);

        if (liveData != null) {
            updateWaitView(liveData.getProfileLink());
        }

        linkUserApplySubscriber.register();
        waitCountChangeSubscriber.register();
        linkUserExitSubscriber.register();
        thumbsSubscriber.register();
        rankSubscriber.register();
        userAgreeInviteSubscriber.register();
        kickConnectPeopleSubscriber.register();
        heartBeatStopSubscriber.register();
    }


    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        cancelTimeouts();
        mvpView.hideWaitWindow();
        mvpView.clearWindows();
        linkUserApplySubscriber.unregister();
        waitCountChangeSubscriber.unregister();
        linkUserExitSubscriber.unregister();
        thumbsSubscriber.unregister();
        rankSubscriber.unregister();
        userAgreeInviteSubscriber.unregister();
        kickConnectPeopleSubscriber.unregister();
        heartBeatStopSubscriber.unregister();

    }

    @Override
    public void release() {

    }

    /**
     * Expects live data, profile and the media section all to be non-null; it compares the master
     * id with the uid as a string.
     */
    public boolean isAgoraMaster(long uid) {
        if (TextUtils.equals(anchorController.getLiveData().getProfile().getAgora().getMaster_momoid(), String.valueOf
                (uid))) {
            return true;
        }
        return false;
    }

    private boolean isUserOnWindow(String id) {
        return mvpView.hasWindow(id);
    }

    /**
     * Keeps the order of the rank items and returns null, not an empty list, for a null input.
     */
    private List<String> toAvatars(List<DownProtos.Set.Rank.Item> itemsList) {
        if (itemsList == null) {
            return null;
        }
        List<String> list = new ArrayList<>(itemsList.size());
        for (int i = 0; i < itemsList.size(); i++) {
            list.add(itemsList.get(i).getAvator());
        }
        return list;
    }

    /**
     * Created with Handler's no-argument constructor, so it binds to the looper of the thread that
     * builds this presenter.
     */
    private Handler timeoutHandler = new TimeoutHandler();

    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String momoId = "";
            if (msg.obj != null && msg.obj instanceof String) {
                momoId = (String) msg.obj;
            }
            // An empty id from a missing or non-string msg.obj still gets looked up, but hasWindow
            // returns false for an empty id and the branch below skips it.
            String agoraId = UserIdMapHolder.getInstance().getAgoraId(momoId);
            boolean userOnWindow = isUserOnWindow(agoraId);
            // If the guest got a window within the 30 seconds the timeout does nothing; otherwise
            // the host sees a toast, the guest is removed with reason code 2, and the view is
            // asked to stop publishing if it is offline.
            if (userOnWindow) {
                removeCallbacksAndMessages(momoId);
            } else {
                // 断开连接
                if (!TextUtils.isEmpty(momoId)) {
                    removeCallbacksAndMessages(momoId);
                    Toaster.showShortResId(R.string.hani_online_author_timeout);
                    AnchorConnectCommonHelper.slaveOut(anchorController.getLiveData().getRoomId(),
                        momoId, 2);
                    (getView()).stopPublishIfOffline();
                }
            }
        }
    }

    /**
     * The id must parse as an int, since Integer.parseInt throws NumberFormatException otherwise.
     * Example: "12345" gives a message with what 12345 and obj "12345", due after 30000 ms.
     */
    public void startTimeout(String momoid) {
        if (timeoutHandler != null) {
            // the numeric user id is used as the message code so it can be cancelled per user
            int timeout = Integer.parseInt(momoid);
            Message msg = Message.obtain();
            msg.obj = momoid;
            msg.what = timeout;

            timeoutHandler.sendMessageDelayed(msg, messageTimeoutMillis);
        }
    }

    /**
     * The host picked a waiting user (momo id): the user has 30 s to reach a window.
     */
    public void onStarSelected(String momoId) {
        startTimeout(momoId);
    }

    public void cancelTimeouts() {
        if (timeoutHandler != null) {
            // A null token removes every pending message and callback on this handler, that is,
            // the timeouts of all guests at once.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    public void cancelTimeout(String momoid) {
        // Removes by the same parsed code startTimeout used, so "12345" cancels only what ==
        // 12345; an empty id is ignored and does not reach parseInt.
        if (timeoutHandler != null && !TextUtils.isEmpty(momoid)) {
            int timeout = Integer.parseInt(momoid);
            timeoutHandler.removeMessages(timeout);
        }
    }
}
