/*
 * Anchor-side presenter for audio connect: binding a view registers eight IM push subscribers that
 * forward link events to the view, and detaching unregisters them and drops pending handler work.
 * It also tracks a 30 second timeout per connecting guest on a Handler keyed by the guest's
 * numeric id. It drives automatic linking by taking the head of the shared waiting list, or
 * fetching the list when it is empty. connectUser stores the server's apply user per agora id in
 * applyUserMap, which disconnectUser later reads when reporting disconnect stats.
 */
package com.talvetra.pelrovel.radioconnect.normal.anchor;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomAudioVoiceSettingsRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChangeVoiceBgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkUserAgreeInvite;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkSlaverMuteSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ChangeVoiceBgSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioAnchorConnectPresenter extends MvpBasePresenter {

    /**
     * Delay in milliseconds (30 × 1000 = 30000) before a timeout message set by startTimeout
     * reaches TimeoutHandler.
     */
    private static final long timeoutMillis = 30 * 1000L;

    /**
     * Routes through bindView so subscribers are registered on every attach; the cast throws
     * ClassCastException if the view is not an IAudioAnchorConnectPresenterView.
     */
    @Override
    public void attachView(MvpView view) {
        bindView((IAudioAnchorConnectPresenterView) view);
    }

    /**
     * When a link heartbeat stops, the view removes the window of the remote user named in the
     * event.
     */
    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {

        @Override
        public void onEventMainThread(PbLinkHeartBeatStop event) {
            if (getView() == null) return;
            String userId = event.getRemoteUserId2();
            ((IAudioAnchorConnectPresenterView) getView()).removeGuestWindow(userId);
        }
    };

    PbIMSubscriber<PbVoiceLinkCount> voiceLinkCountSubscriber = new PbIMSubscriber<PbVoiceLinkCount>() {

        @Override
        public void onEventMainThread(PbVoiceLinkCount event) {
            if (getView() == null) return;
            // Events whose link model number is not 1 are ignored here and in the apply and mute
            // subscribers below.
            if (event.getMessage().getLinkModel().getNumber() == 1) {
                int counts = event.getMessage().getCount();
                // The cast is needed to reach getItemsList; avatars are collected in item order
                // for showWaitInfo.
                List<DownProtos.Link.VoiceLink_Count.Item> itemList = ((DownProtos.Link.VoiceLink_Count) event.getMessage()).getItemsList();
                List<String> stringList = new ArrayList<>();
                for (DownProtos.Link.VoiceLink_Count.Item item : itemList) {
                    stringList.add(item.getAvator());
                }
                ((IAudioAnchorConnectPresenterView) getView()).showWaitInfo(counts, stringList);

                // 连接等待/申请列表有更新
                AnchorModeManagerEvents.postRefreshWaitList();
            }
        }
    };

    /**
     * Passes both the remote user id and the encrypted slave id so the view can match the guest's
     * window.
     */
    PbIMSubscriber<PbVoiceLinkUserApply> voiceLinkUserApplySubscriber = new PbIMSubscriber<PbVoiceLinkUserApply>() {

        @Override
        public void onEventMainThread(PbVoiceLinkUserApply event) {
            if (getView() == null) return;
            if (event.getMessage().getLinkModel().getNumber() == 1) {
                String encryId = event.getMessage().getSlaveEncryId();
                String userId = event.getRemoteUserId2();
                ((IAudioAnchorConnectPresenterView) getView()).updateGuestInfo(userId, encryId);
            }

        }
    };

    /**
     * Forwards the star id and thumbs count from the event to the view's showCountdown.
     */
    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs event) {
            if (getView() == null) return;
            ((IAudioAnchorConnectPresenterView) getView()).showCountdown(event.getMessage().getStarid(), event.getMessage().getThumbs());
        }
    };


    /**
     * Rank items are reduced to their avatar strings by extractAvatars before reaching the view.
     */
    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank event) {
            if (getView() == null) return;
            ((IAudioAnchorConnectPresenterView) getView()).showGuestOptions(event.getMessage().getStarid(),
                    extractAvatars(((DownProtos.Set.Rank) event.getMessage()).getItemsList()));

        }

    };

    PbIMSubscriber<PbVoiceLinkSlaverMuteSuccess> slaverMuteSuccessSubscriber = new PbIMSubscriber<PbVoiceLinkSlaverMuteSuccess>() {
        @Override
        public void onEventMainThread(PbVoiceLinkSlaverMuteSuccess event) {
            if (getView() == null) return;
            if (event.getMessage().getLinkModel().getNumber() == 1) {
                String userId = event.getRemoteUserId2();
                // Type 1 maps to isClose true; every other type is treated as not closed.
                boolean isClose = event.getMessage().getType() == 1;

                ((IAudioAnchorConnectPresenterView) getView()).setGuestMute(userId, isClose);
            }
        }

    };

    /**
     * Unlike the other subscribers this one does not check the view; it only posts the current
     * momoid to start connecting that user.
     */
    PbIMSubscriber<PbLinkUserAgreeInvite> userAgreeInviteSubscriber = new PbIMSubscriber<PbLinkUserAgreeInvite>() {
        @Override
        public void onEventMainThread(PbLinkUserAgreeInvite event) {
            if (event == null) return;
            AnchorModeManagerEvents.postConnectUser(event.getMessage().getCurrentMomoid());
        }
    };

    private AbsLiveController liveController;

    public AudioAnchorConnectPresenter(AbsLiveController liveController) {
        this.liveController = liveController;
    }

    /**
     * Returns null for a null list, so the view may receive null; otherwise a list of the same
     * size with avatars in item order.
     */
    private List<String> extractAvatars(List<DownProtos.Set.Rank.Item> itemList) {
        if (itemList == null) return null;
        List<String> avatars = new ArrayList<>(itemList.size());
        for (int i = 0; i < itemList.size(); i++) {
            avatars.add(itemList.get(i).getAvator());
        }
        return avatars;
    }

    /**
     * Pushes the new background to the view only while one is attached.
     */
    ChangeVoiceBgSubscriber changeVoiceBgSubscriber = new ChangeVoiceBgSubscriber() {
        @Override
        public void onEventMainThread(ChangeVoiceBgEvent event) {
            Log.d(logTag, "AudioAnchorConnectPresenter:背景数据变化 ");
            RoomSettings.DataEntity.RadioBackGroundItemEntity backGroundEntity = event.getBackground();
            //数据变动
            if (getView() != null) {
                ((IAudioAnchorConnectPresenterView) getView()).setBackGround(backGroundEntity);
            }
        }
    };
    /**
     * Declared after the subscriber that logs with it, but field initializers all run at
     * construction, so it is set before any event arrives.
     */
    String logTag = "RadioTagView";

    /**
     * The view is attached before subscribers register so callbacks find it, and connecting is
     * reset to false.
     */
    public void bindView(IAudioAnchorConnectPresenterView view) {
        super.attachView(view);
        voiceLinkCountSubscriber.register();
        voiceLinkUserApplySubscriber.register();
        thumbsSubscriber.register();
        rankSubscriber.register();
        slaverMuteSuccessSubscriber.register();
        heartBeatStopSubscriber.register();
        changeVoiceBgSubscriber.register();
        userAgreeInviteSubscriber.register();
        // 初始化连接标识
        setConnecting(false);
    }

    /**
     * Besides unregistering, clears every guest timeout and any queued auto-link message so
     * neither fires after detach.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        voiceLinkCountSubscriber.unregister();
        voiceLinkUserApplySubscriber.unregister();
        thumbsSubscriber.unregister();
        rankSubscriber.unregister();
        slaverMuteSuccessSubscriber.unregister();
        heartBeatStopSubscriber.unregister();
        changeVoiceBgSubscriber.unregister();
        userAgreeInviteSubscriber.unregister();
        cancelAllTimeouts();
        setConnecting(false);

        if (autoLinkHandler != null) {
            // 取消自动连麦
            autoLinkHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Maps the agora id to a momo id, then asks the server to confirm the connection; both
     * outcomes clear connecting and cancel that guest's pending timeout so it does not fire.
     */
    public void connectUser(final int type, final String agoraId) {
        final String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(agoraId));

        final String roomId = liveController.getLiveData().getRoomId();
        AnchorConnectCommonHelper.requestConnSuccess(liveController, roomId, momoId, type, new AnchorConnectCommonHelper.SuccessCallback() {
            @Override
            public void onSuccess(BaseApiBean bn) {
                final ConnectConnSuccessEntity entity = (ConnectConnSuccessEntity) bn;
                // Keyed by the agora id string; a repeat connect for the same id overwrites the
                // earlier apply user.
                AudioAnchorConnectPresenter.this.applyUserMap.put(agoraId, entity.getData().getApply_user());
                setConnecting(false);
                cancelTimeout(momoId);
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the guest is sent out with reason 7.
                sendLinkAction(momoId, 7);
                setConnecting(false);
                cancelTimeout(momoId);
            }
        });

    }

    public void sendLinkAction(String momoId, int reason) {
        AnchorConnectCommonHelper.slaveOut(liveController.getLiveData().getRoomId(), momoId, reason);
    }

    /**
     * Sends the settings without handling the reply, through a plain ResponseCallback.
     */
    public void updateVoiceSettings(String roomId, String momoid, int type, int radioBgid) {
        RoomAudioVoiceSettingsRequest request = new RoomAudioVoiceSettingsRequest(roomId, momoid, type, radioBgid);
        request.postHeadSafe(new ResponseCallback<>());
    }

    private Map<String, String> applyUserMap = new HashMap<>();

    /**
     * The int id is turned into a String to match applyUserMap keys; an id never connected here
     * yields a null apply user.
     */
    public void disconnectUser(int agoraId, int reason) {
        AnchorConnectCommonHelper.reportDisconnectStats(liveController,
                UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(agoraId)),
                applyUserMap.get(String.valueOf(agoraId)), reason);
    }

    /**
     * Handler() with no Looper binds to the constructing thread's Looper, so the presenter must be
     * built on a Looper thread.
     */
    private Handler timeoutHandler = new TimeoutHandler();
    private Handler autoLinkHandler = new AutoLinkHandler();

    /**
     * Each message carries the guest id both as what (parsed int) and as obj (the String).
     */
    private class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Falls back to an empty id when obj is missing or not a String.
            String momoId = "";
            if (msg.obj != null && msg.obj instanceof String) {
                momoId = (String) msg.obj;
            }
            String agoraId = UserIdMapHolder.getInstance().getAgoraId(momoId);
            // onGuestAdded reports whether the guest is now connected; if so, messages whose obj
            // is this same String are dropped and no timeout action runs.
            boolean isConnectNow = ((IAudioAnchorConnectPresenterView) getView()).onGuestAdded(agoraId);
            if (isConnectNow) {
                removeCallbacksAndMessages(momoId);
                return;
            }

            // A guest still not connected is timed out: toast, tell the server with reason 2, and
            // clear the seats.
            if (!TextUtils.isEmpty(momoId)) {
                removeCallbacksAndMessages(momoId);
                Toaster.showShortResId(R.string.hani_online_author_timeout);

                // 告知服务端用户已超时
                AnchorConnectCommonHelper.slaveOut(liveController.getLiveData().getRoomId(), momoId, 2);
                // 重置连麦界面
                ((IAudioAnchorConnectPresenterView) getView()).clearSeats();
            }
        }
    }

    /**
     * 30秒后处理超时
     *
     * @param userId 连麦用户id
     */
    public void startTimeout(String userId) {

        // The id must be numeric or parseInt throws NumberFormatException; e.g. "12345" becomes
        // what 12345, which cancelTimeout("12345") later removes with removeMessages(12345).
        if (timeoutHandler == null) return;
        final int mMsg = Integer.parseInt(userId);

        Message message = Message.obtain();
        message.what = mMsg;
        message.obj = userId;

        timeoutHandler.sendMessageDelayed(message, timeoutMillis);
    }

    /**
     * 取消所有连麦用户的超时检查
     */
    public void cancelAllTimeouts() {
        // Passing null removes every pending timeout message, whatever guest it belongs to.
        if (timeoutHandler == null) return;

        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 取消某个连麦用户的超时检查
     *
     * @param userId 连麦用户id
     */
    public void cancelTimeout(String userId) {
        // Empty ids are ignored; all queued messages whose what equals the parsed id are removed.
        if (timeoutHandler == null || TextUtils.isEmpty(userId)) return;

        int mMsg = Integer.parseInt(userId);
        timeoutHandler.removeMessages(mMsg);
    }

    public boolean getConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /**
     * Within this class the flag is only ever reset to false: on bind, on detach and after each
     * connect result.
     */
    private boolean connecting;

    /**
     * Posts code 66 after 1000 ms; several calls within that second queue several messages, but
     * the first one handled clears the rest, so autoLinkNext runs once.
     */
    public void scheduleAutoLink() {
        if (autoLinkHandler == null) return;
        autoLinkHandler.sendEmptyMessageDelayed(66, 1000);
    }

    private class AutoLinkHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing the queue here collapses repeated scheduleAutoLink calls into one
            // autoLinkNext.
            if (msg.what == 66) {
                removeCallbacksAndMessages(null);
                autoLinkNext();
            }
        }
    }

    /**
     * 自动连麦：从等待队列中取出第一个用户交给界面处理，队列为空时重新拉取。
     */
    private void autoLinkNext() {
        // Auto-linking happens only when the room is in radio push online mode.
        if (!AudioUtil.isRadioPushOnlineMode(liveController)) {
            return;
        }

        // remove(0) takes the head out of the list returned by WaitingListDataHelper, and its
        // momoid is handed to the view; an empty or null list triggers a fetch instead.
        List<ConnectWaitListEntity.DataBean.WaitListBean> linkQueue = WaitingListDataHelper.getInstance().getWaitList();
        if (linkQueue != null && linkQueue.size() > 0) {
            // 取出队列中的第一个用户
            ConnectWaitListEntity.DataBean.WaitListBean waitUser = linkQueue.remove(0);

            ((IAudioAnchorConnectPresenterView) getView()).onGuestDisconnect(waitUser.getMomoid());
        } else {
            // 申请队列为空时，刷新连麦列表数据
            requestWaitList();
        }
    }

    /**
     * 刷新连麦队列数据
     */
    private void requestWaitList() {
        // On success with a non-empty list, the helper's list is replaced, its head removed and
        // passed to the view if one is still attached; empty replies and errors change nothing
        // here.
        new ConnectWaitListEntityRequest(liveController.getLiveData().getRoomId(),
                0, 1).post(new ResponseCallback<ConnectWaitListEntity>() {
            @Override
            public void onSuccess(ConnectWaitListEntity entity) {
                super.onSuccess(entity);
                if (entity != null && entity.getData() != null && entity.getData().getWait_list() != null && entity.getData().getWait_list().size() > 0) {
                    // 刷新连麦队列数据
                    WaitingListDataHelper.getInstance().setWaitList(entity.getData().getWait_list());
                    List<ConnectWaitListEntity.DataBean.WaitListBean> linkQueue = WaitingListDataHelper.getInstance().getWaitList();
                    // 取出队列中的第一个用户
                    if (linkQueue != null && linkQueue.size() > 0 && getView() != null) {
                        ConnectWaitListEntity.DataBean.WaitListBean waitListBean = linkQueue.remove(0);
                        if (waitListBean != null) {
                            ((IAudioAnchorConnectPresenterView) getView()).onGuestDisconnect(waitListBean.getMomoid());
                        }
                    }
                }
            }

            @Override
            public void onError(int responseCode, String error) {
                super.onError(responseCode, error);
            }
        });
    }

}
