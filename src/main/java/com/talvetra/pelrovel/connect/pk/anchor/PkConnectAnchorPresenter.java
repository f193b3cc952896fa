/*
 * Holds the anchor-side PK logic that sits between IM events, the server and the controller view.
 * Five IM subscribers forward heartbeat loss, apply, link-count, thumbs and rank pushes to the
 * view while one is attached. Guests are invited from the shared waiting list, or from a fresh
 * server fetch when the list is empty. A Handler sends off any guest who does not reach a window
 * within 30 seconds of being invited. registerSubscribers must come before events are expected,
 * and detachView unregisters the subscribers and clears the timeouts.
 */
package com.talvetra.pelrovel.connect.pk.anchor;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPKLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPKLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PkConnectAnchorPresenter extends MvpBasePresenter {

    /**
     * A guest has 30000 ms (30 s) from the invite click to land in a window before being sent off.
     */
    private static final long TIMEOUT_MILLIS = 30000L;

    /**
     * Goes through registerSubscribers, so attaching also registers all IM subscribers.
     */
    @Override
    public void attachView(MvpView view) {
        registerSubscribers((IPkConnectAnchorPresenterView) view);
    }

    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(final PbLinkHeartBeatStop e) {
            if (getView() != null) {
                ((IPkConnectAnchorPresenterView) getView()).onHeartBeatStop(e.getMomoId());
            }
        }
    };

    /**
     * Ties the applying user's momo id to the slave encrypt id from the message, through the view.
     */
    PbIMSubscriber<PbPKLinkUserApply> applySubscriber = new PbIMSubscriber<PbPKLinkUserApply>() {
        @Override
        public void onEventMainThread(final PbPKLinkUserApply e) {
            if (getView() != null) {
                String slaveEncryId = e.getMsg().getSlaveEncryId();
                String momoid = e.getMomoId();
                ((IPkConnectAnchorPresenterView) getView()).bindUserId(momoid, slaveEncryId);
            }
        }
    };

    PbIMSubscriber<PbPKLinkCount> linkCountSubscriber = new PbIMSubscriber<PbPKLinkCount>() {
        // Collects one avatar per item in message order, updates the wait window, then posts a
        // wait-list refresh event.
        @Override
        public void onEventMainThread(final PbPKLinkCount e) {
            if (getView() != null) {
                int count = e.getMsg().getCount();
                List<DownProtos.Link.PKLink_Count.Item> itemsList = e.getMsg().getItemsList();
                List<String> avatarList = new ArrayList<>();
                for (DownProtos.Link.PKLink_Count.Item item : itemsList) {
                    avatarList.add(item.getAvator());
                }
                ((IPkConnectAnchorPresenterView) getView()).updateLinkCount(count, avatarList);
                AnchorModeManagerEvents.postRefreshWaitList();
            }
        }
    };

    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(final PbThumbs e) {
            if (getView() != null) {
                ((IPkConnectAnchorPresenterView) getView()).updateThumbs(e.getMsg().getStarid(), e.getMsg().getThumbs());
            }
        }
    };


    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(final PbRank e) {
            if (getView() != null) {
                List<DownProtos.Set.Rank.Item> itemsList = e.getMsg().getItemsList();
                ((IPkConnectAnchorPresenterView) getView()).updateRank(e.getMsg().getStarid(), toAvatarList(itemsList));
            }
        }
    };


    private AbsLiveController liveController;
    /**
     * Apply-user value per encrypt id, filled when a connection succeeds and read back when that
     * Agora id disconnects.
     */
    private Map<String, String> applyUserMap = new HashMap<>();
    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that built the presenter.
     */
    private Handler timeoutHandler = new TimeoutHandler();

    public PkConnectAnchorPresenter(AbsLiveController controller) {
        this.liveController = controller;
    }

    /**
     * A null list yields null; otherwise avatars keep the rank order.
     */
    private List<String> toAvatarList(List<DownProtos.Set.Rank.Item> itemsList) {
        if (itemsList == null) {
            return null;
        }
        List<String> avatarList = new ArrayList<>(itemsList.size());
        for (int i = 0; i < itemsList.size(); i++) {
            avatarList.add(itemsList.get(i).getAvator());
        }
        return avatarList;
    }

    /**
     * Attaches the view first, so getView is set before any subscriber can fire.
     */
    public void registerSubscribers(IPkConnectAnchorPresenterView view) {
        super.attachView(view);
        applySubscriber.register();
        linkCountSubscriber.register();
        thumbsSubscriber.register();
        rankSubscriber.register();
        heartBeatStopSubscriber.register();
    }

    @Override
    public void detachView(boolean isInstanceStateSave) {
        super.detachView(isInstanceStateSave);
        applySubscriber.unregister();
        linkCountSubscriber.unregister();
        thumbsSubscriber.unregister();
        rankSubscriber.unregister();
        heartBeatStopSubscriber.unregister();

        cancelTimeouts();
    }

    public void requestConnect(final int agoraId, final String encryId) {
        // On success, the apply user is stored under the encrypt id and the join timeout for the
        // momo id is cancelled. On error, the user is sent off with reason 7.
        final String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(encryId));
        String roomId = liveController.getLiveData().getRoomId();
        AnchorConnectCommonHelper.requestConnSuccess(liveController, roomId, momoId, agoraId, new AnchorConnectCommonHelper.SuccessCallback<ConnectConnSuccessEntity>() {
            @Override
            public void onSuccess(ConnectConnSuccessEntity bean) {
                applyUserMap.put(encryId, bean.getData().getApply_user());
                cancelTimeout(momoId);
            }

            @Override
            public void onError(int errorCode, String errorText) {
                notifyConnect(momoId, 7);
            }
        });
    }

    /**
     * Sends a single user off the mic in the current room with the given reason code.
     */
    public void notifyConnect(String momoid, int reason) {
        AnchorConnectCommonHelper.slaveOut(liveController.getLiveData().getRoomId(), momoid, reason);
    }

    public void disconnectUser(int agoraId, int realson) {
        // Reports disconnect stats along with the apply user saved at connect time, which is null
        // if the connect never succeeded.
        String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(agoraId));
        AnchorConnectCommonHelper.reportDisconnectStats(liveController, momoId, applyUserMap.get(String.valueOf(agoraId)), realson);
    }


    public void inviteNextUser() {
        // Does nothing outside PK mode. Otherwise it takes and removes the head of the cached
        // waiting list and offers it to the view. With an empty or missing list, it fetches from
        // the server instead.
        if (!isPkMode()) {
            return;
        }

        List<ConnectWaitListEntity.DataBean.WaitListBean> waitList = WaitingListDataHelper.getInstance().getWaitList();
        if (waitList != null && waitList.size() > 0) {
            ConnectWaitListEntity.DataBean.WaitListBean bean = waitList.remove(0);
            ((IPkConnectAnchorPresenterView) getView()).showInvite(bean.getMomoid());
        } else {
            requestWaitList();
        }
    }

    private void requestWaitList() {
        // On a non-empty response, the list is cached in the helper, its first user is removed and
        // offered to the view, provided a view is attached. Errors only reach the base callback.
        new ConnectWaitListEntityRequest(liveController.getLiveData().getRoomId(), 0, 1)
                .post(new ResponseCallback<ConnectWaitListEntity>() {
                    @Override
                    public void onSuccess(ConnectWaitListEntity bean) {
                        super.onSuccess(bean);
                        if (bean != null && bean.getData() != null && bean.getData().getWait_list() != null && bean.getData().getWait_list().size() > 0) {

                            WaitingListDataHelper.getInstance().setWaitList(bean.getData().getWait_list());
                            List<ConnectWaitListEntity.DataBean.WaitListBean> waitList = WaitingListDataHelper.getInstance().getWaitList();
                            if (getView() != null && waitList != null && waitList.size() > 0) {
                                ConnectWaitListEntity.DataBean.WaitListBean user = waitList.remove(0);
                                ((IPkConnectAnchorPresenterView) getView()).showInvite(user.getMomoid());
                            }
                        }
                    }

                    @Override
                    public void onError(int errNo, String e) {
                        super.onError(errNo, e);
                    }
                });
    }

    public boolean isPkMode() {
        // Prefers the link model's PK config and falls back to the profile's current link config;
        // only online_type 1 counts as PK mode.
        ChooseModel.DataBean.ModeConfigBean pkConfig = null;
        if (liveController.getLiveData().getProfileLinkModel() != null) {
            pkConfig = liveController.getLiveData().getProfileLinkModel().getPkConfig();
        }
        if (pkConfig == null) {
            pkConfig = liveController.getLiveData().getProfile().getCurrentLinkConfig();
        }
        if (pkConfig != null && pkConfig.getOnline_type() == 1) {
            return true;
        }
        return false;
    }

    public void scheduleTimeout(String momoid) {
        // The momo id must be a decimal int string: "12345" becomes message what 12345, and
        // cancelTimeout removes the message by that same key.
        if (timeoutHandler == null) {
            return;
        }
        int key = Integer.parseInt(momoid);
        Message msg = Message.obtain();
        msg.what = key;
        msg.obj = momoid;
        timeoutHandler.sendMessageDelayed(msg, TIMEOUT_MILLIS);
    }

    public void cancelTimeouts() {
        // Removes every pending message and callback on the handler, not just one guest's.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    public void cancelTimeout(String momoid) {
        // Empty ids are skipped; others are parsed to the same int key used when the timeout was
        // scheduled.
        if (timeoutHandler == null || TextUtils.isEmpty(momoid)) {
            return;
        }
        int key = Integer.parseInt(momoid);
        timeoutHandler.removeMessages(key);
    }

    /**
     * Runs when a guest's 30-second timer fires and decides whether they made it into a window.
     */
    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String momoId = "";
            // Without a String obj the momo id stays empty, and the timeout is then dropped
            // without action.
            if (msg.obj != null && msg.obj instanceof String) {
                momoId = (String) msg.obj;
            }
            // 需要判断此人是否已经在麦上了
            String agoraId = UserIdMapHolder.getInstance().getAgoraId(momoId);
            // A guest who already holds a window is treated as joined, so pending messages
            // carrying this id are cleared and nothing else happens.
            boolean hasWindow = ((IPkConnectAnchorPresenterView) getView()).hasWindowFor(agoraId);
            if (hasWindow) {
                this.removeCallbacksAndMessages(momoId);
                return;
            }
            // For a guest who never arrived, a toast is shown, the guest is sent off with reason
            // 2, and publishing restarts.
            if (!TextUtils.isEmpty(momoId)) {
                this.removeCallbacksAndMessages(momoId); //移除前面的通知
                Toaster.showShortResId(R.string.hani_online_author_timeout);
                notifyConnect(momoId, 2);
                ((IPkConnectAnchorPresenterView) getView()).startPublish(); //恢复推流
            }
        }
    }


}
