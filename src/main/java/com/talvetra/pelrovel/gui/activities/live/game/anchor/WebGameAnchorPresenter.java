/*
 * Drives the anchor side of a web game live room: on attach it registers subscribers for IM pushes
 * and local web-game events and forwards them to the attached view, and on detach it unregisters
 * the same set. It also tracks co-host links: sendConnectTimeoutMsg starts a 30-second timer per
 * user, a successful connection-success request cancels it, and otherwise TimeoutHandler pulls the
 * user out. Hang-ups, mode switches and auto-linking from the waiting list all use the room id
 * from the shared live controller. UserIdMapHolder translates between momo ids and agora ids along
 * the way.
 */
package com.talvetra.pelrovel.gui.activities.live.game.anchor;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomVoiceSettingsRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.GameWebToNativeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.WebGameChangeLinkModeNormal;
import com.talvetra.pelrovel.foundation.eventcenter.event.WebGameLoadEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkSlaverMuteSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.game.GameInfo;
import com.talvetra.pelrovel.gui.activities.live.game.setting.GameModelConfigRequest;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebGameAnchorPresenter extends MvpBasePresenter<IWebGameAnchorView> {
    /**
     * Delay in milliseconds, 30 seconds, before TimeoutHandler treats a pending link as failed.
     */
    private static final long CONNECT_TIMEOUT = 30000;
    /**
     * Holds one pending message per user being linked, keyed by the numeric momo id so each can be
     * removed on its own.
     */
    private Handler mCheckTimeoutHandler;
    private BaseAnchorConnectController mLiveController;
    private LiveData mLiveData;
    public static final String TAG = "WebGameAnchorPresenter";
    /**
     * Apply user returned by the latest successful connection-success request and passed into the
     * disconnect report in onChannelRemove; it stays null until one such request succeeds.
     */
    private String mApplyUser;

    private PublishView mPhoneLivePublishView;


    public WebGameAnchorPresenter(BaseAnchorConnectController liveController, PublishView publishView) {
        // Created with no looper argument, so the handler binds to the looper of the constructing
        // thread, and that thread runs every timeout callback.
        mCheckTimeoutHandler = new TimeoutHandler();
        this.mLiveController = liveController;
        this.mPhoneLivePublishView = publishView;
        mLiveData = mLiveController.getLiveData();

    }


    /**
     * Asks the server to set the room link configuration with type 1. Only when the request
     * succeeds is the cached profile switched to the normal link model and a mode-change event
     * with 1 posted, so a failed request leaves local state unchanged and the error goes only to
     * the base callback.
     */
    public void changeLinkModeNormal() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GameModelConfigRequest(mLiveController.getLiveData().getRoomId(), object, new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                mLiveController.getLiveData().getProfile().setLink_model(RoomProfile.LINK_MODEL_NOMRAL);
                AnchorModeManagerEvents.postConnectModeChange(1);

            }

            @Override
            public void onError(int eCode, String errorMsg) {
                super.onError(eCode, errorMsg);
            }
        }).tailSafeRequest();
    }

    public void setSlaveMute(String roomId, String momoId, int type) {
        // Sends a voice setting for one co-host; the response goes to a bare ResponseCallback and
        // is not used here, while mMuteSuccess handles the matching IM push.
        RoomVoiceSettingsRequest roomVoiceSettingsRequest = new RoomVoiceSettingsRequest(roomId, momoId, type);
        roomVoiceSettingsRequest.postHeadSafe(new ResponseCallback());
    }

    @Override
    public void attachView(IWebGameAnchorView splitBottomView) {
        // Every subscriber registered here is unregistered in detachView; a new subscriber field
        // must be added to both lists, or it keeps delivering after detach.
        super.attachView(splitBottomView);
        webGameLoadEvent.register();
        gameWebToNativeEvent.register();
        mPbLinkHeartBeatStop.register();
        mPbVideoLinkCount.register();
        mPbVideoLinkUserApply.register();
        mThumbsSubscriber.register();
        mRankSubscriber.register();
        mMuteSuccess.register();
        webGameChangeLinkModeNormal.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        webGameLoadEvent.unregister();
        gameWebToNativeEvent.unregister();
        mPbLinkHeartBeatStop.unregister();
        mPbVideoLinkCount.unregister();
        mPbVideoLinkUserApply.unregister();
        mThumbsSubscriber.unregister();
        mRankSubscriber.unregister();
        mMuteSuccess.unregister();
        webGameChangeLinkModeNormal.unregister();

    }


    /**
     * 心跳停止 IM回调
     */
    PbIMSubscriber<PbLinkHeartBeatStop> mPbLinkHeartBeatStop = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop instruction) {
            if (getView() != null && instruction != null) {
                // The remote user id from the push is passed to the view unchanged, and only when
                // both a view and a push exist.
                getView().heartBeatStop(instruction.getRemoteUserId2());
            }
        }
    };

    /**
     * 判断id是否为主播
     */
    public boolean isAnchor(long encryptId) {
        // Compares the master momo id of the agora config with the decimal string of the given id,
        // so the match is textual: 12345 matches "12345" but not "012345".
        if (TextUtils.equals(mLiveController.getLiveData().getProfile().getAgora().getMaster_momoid(), String.valueOf(encryptId))) {
            return true;
        }
        return false;
    }

    PbIMSubscriber<PbVideoLinkCount> mPbVideoLinkCount = new PbIMSubscriber<PbVideoLinkCount>() {
        @Override
        public void onEventMainThread(PbVideoLinkCount instruction) {
            Flow.getInstance().logGame(getClass(), "PbVideoLinkCount->" + instruction);
            if (getView() == null) {
                return;
            }
            if (instruction == null) {
                return;
            }


            // Pushes for other link models are ignored, so this presenter reacts only to web game
            // linking.
            if (instruction.getMessage().getLinkModel() == RoomProfile.LINK_MODEL_WEB_GAME) {
                // The count is forwarded as reported and is not recomputed from the item list; the
                // avatars keep item order, and a waiting-list refresh is posted after the view
                // update.
                int count = instruction.getMessage().getCount();
                List<DownProtos.Link.VideoLink_Count.Item> itemList = instruction.getMessage().getItemsList();
                ArrayList<String> remoteUserIds = new ArrayList<>();
                for (DownProtos.Link.VideoLink_Count.Item item : itemList) {
                    remoteUserIds.add(item.getAvator());
                }
                getView().linkCount(count, remoteUserIds);
                AnchorModeManagerEvents.postRefreshWaitList();
            }
        }
    };

    /**
     * 申请上麦 IM回调
     */
    PbIMSubscriber<PbVideoLinkUserApply> mPbVideoLinkUserApply = new PbIMSubscriber<PbVideoLinkUserApply>() {
        @Override
        public void onEventMainThread(PbVideoLinkUserApply instruction) {
            Flow.getInstance().logGame(getClass(), "PbVideoLinkUserApply->" + instruction);
            if (getView() == null) {
                return;
            }
            if (instruction == null) {
                return;
            }

            // Only web game link applications reach the view, with the momo id taken from the push
            // envelope and the encrypted slave id from the message body.
            if (instruction.getMessage().getLinkModel() == RoomProfile.LINK_MODEL_WEB_GAME) {
                String encryptId = instruction.getMessage().getSlaveEncryId();
                String momoId = instruction.getRemoteUserId2();
                Flow.getInstance().logGame(getClass(), "PbVideoLinkUserApply->momoId:" + momoId + ">encryptId:" + encryptId);
                getView().linkUserApply(momoId, encryptId);
            }
        }
    };

    /**
     * h5添加点赞count回调
     */
    PbIMSubscriber<PbThumbs> mThumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs instruction) {
            if (getView() != null && instruction != null) {
                // Star id and thumbs count are taken straight from the push body.
                getView().updateThumbs(instruction.getMessage().getStarid(), instruction.getMessage().getThumbs());
            }
        }
    };

    /**
     * h5添加礼物榜回调
     */
    PbIMSubscriber<PbRank> mRankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank instruction) {
            if (getView() != null && instruction != null) {
                // Rank items are reduced to their avatars before they reach the view.
                getView().updateRank(instruction.getMessage().getStarid(), getAvatarList(instruction.getMessage().getItemsList()));
            }
        }
    };

    /**
     * Returns null for a null list, otherwise a new list of avatars in item order; for two items
     * with avatars a and b, the result is [a, b].
     */
    private List<String> getAvatarList(List<DownProtos.Set.Rank.Item> itemsList) {
        if (itemsList == null) {
            return null;
        }
        List<String> avaters = new ArrayList<>(itemsList.size());
        for (int i = 0; i < itemsList.size(); i++) {
            avaters.add(itemsList.get(i).getAvator());
        }
        return avaters;
    }


    /**
     * 静音回调
     */
    PbIMSubscriber<PbVideoLinkSlaverMuteSuccess> mMuteSuccess = new PbIMSubscriber<PbVideoLinkSlaverMuteSuccess>() {
        @Override
        public void onEventMainThread(PbVideoLinkSlaverMuteSuccess instruction) {
            Flow.getInstance().logGame(getClass(), "PbVideoLinkSlaverMuteSuccess->" + instruction);
            if (getView() == null) {
                return;
            }
            if (instruction == null) {
                return;
            }
            if (instruction.getMessage().getLinkModel() == RoomProfile.LINK_MODEL_WEB_GAME) {
                String momoId = instruction.getRemoteUserId2();

                boolean isSilence;
                // Type 1 means silenced; any other type, including 0, is reported as not silenced.
                if (instruction.getMessage().getType() == 1) {
                    isSilence = true;
                } else {
                    isSilence = false;
                }
                getView().isMute(momoId, isSilence);
            }
        }
    };


    /**
     * 游戏专题web加载进度回调
     */
    UnitSubscriber<WebGameLoadEvent> webGameLoadEvent = new UnitSubscriber<WebGameLoadEvent>() {
        @Override
        public void onEventMainThread(WebGameLoadEvent event) {
            if (getView() == null) {
                return;
            }
            if (event == null) {
                return;
            }
            // Forwards url, progress and game id while a view is attached; after detachView the
            // subscriber is unregistered, so such events are not received at all.
            getView().loadUrl(event.getUrl(), event.getProgress(), event.getGameId());
        }
    };

    UnitSubscriber<WebGameChangeLinkModeNormal> webGameChangeLinkModeNormal = new UnitSubscriber<WebGameChangeLinkModeNormal>() {
        @Override
        public void onEventMainThread(WebGameChangeLinkModeNormal event) {
            PelrovelLog.log("WebGameAnchorPresenter", "WebGameChangeLinkModeNormal event >>>>>>>>> ");
            // When the view reports an accompany game, the switch is skipped; with no view
            // attached the check cannot run, and the mode is switched anyway.
            if (getView() != null) {
                if (getView().isAccompanyGame()) {
                    return;
                }
            }
            changeLinkModeNormal();

        }
    };


    private String getMomoIdByEncryptId(long encryptId) {
        // Looks up the momo id for the decimal string of the agora uid, so the result depends on
        // UserIdMapHolder already holding that mapping.
        return UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(encryptId));
    }

    /**
     * 游戏event
     */
    UnitSubscriber<GameWebToNativeEvent> gameWebToNativeEvent = new UnitSubscriber<GameWebToNativeEvent>() {
        @Override
        public void onEventMainThread(GameWebToNativeEvent event) {
            if (event == null) {
                return;
            }
            GameInfo gameInfo = event.getGameInfo();
            // Types not listed match no case and are ignored. Cases 3, 5 and 7 act without a view,
            // while the others only call the view when one is attached.
            switch (event.getType()) {
                case 4:
                    //专题web点击连麦用户事件
                    if (getView() != null) {
                        getView().showUserCardDialog(gameInfo);
                    }
                    break;
                case 3:
                    //专题web点击连麦挂断事件
                    if (gameInfo == null || gameInfo.getUserinfo() == null || TextUtils.isEmpty(gameInfo.getUserinfo().getMomoId())) {
                        return;
                    }
                    closeConnect(UserIdMapHolder.getInstance().getAgoraId(gameInfo.getUserinfo().getMomoId()), 1);
                    break;
                case 7:
                    //专题web点击连麦全部挂断事件
                    closeAllConnect(1);
                    break;
                case 6:
                    //专题web点击关闭游戏按钮
                    if (getView() != null) {
                        getView().showCloseGameDialog();
                    }
                    break;
                case 5:
                    //切换为普通连线模式
                    changeLinkModeNormal();
                    break;
                case 13:
                    if (getView() != null) {
                        getView().getAllLianmaiUser();
                    }
                    break;
                case 12:
                    if (getView() != null) {
                        getView().playMusicWithUrl(gameInfo);
                    }
                    break;

                case 8:
                    if (getView() != null) {
                        getView().gameStar();
                    }
                    break;
                case 11:
                    if (getView() != null) {
                        getView().gameEnd();
                    }
                    break;


            }
        }
    };


    /**
     * 开始连接倒计时
     */
    public void sendConnectTimeoutMsg(String momoId) {
        if (mCheckTimeoutHandler != null) {
            // The momo id doubles as the message what, so removeConnectTimeoutMsg can cancel it.
            // It must be a decimal string within int range, or Integer.parseInt throws
            // NumberFormatException. Starting the timer twice for the same id queues two messages.
            int connectTimeoutMsgWhat = Integer.parseInt(momoId);
            Message msg = Message.obtain();
            msg.obj = momoId;
            msg.what = connectTimeoutMsgWhat;
            mCheckTimeoutHandler.sendMessageDelayed(msg, CONNECT_TIMEOUT);
        }
    }

    /**
     * 清除所有倒计时
     */
    public void clearAllConnectTimeoutMsg() {
        if (mCheckTimeoutHandler != null) {
            // A null token removes every pending message and callback of this handler, so all
            // users' timers stop at once.
            mCheckTimeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 连接成功后，移除倒数时间
     */
    public void removeConnectTimeoutMsg(String momoId) {
        // An empty id is skipped; other ids are parsed the same way as in sendConnectTimeoutMsg,
        // so the same what value is removed.
        if (mCheckTimeoutHandler != null && !TextUtils.isEmpty(momoId)) {
            int connectTimeoutMsgWhat = Integer.parseInt(momoId);
            mCheckTimeoutHandler.removeMessages(connectTimeoutMsgWhat);
        }
    }


    public void onChannelAdd(long uid, SurfaceView surface) {
        Flow.getInstance().logGame(getClass(), "onChannelAdd : " + uid + "..surfaceview is null : " + (surface == null));
        // The anchor's own channel is ignored. Any other uid starts the connection-success
        // request, whose outcome decides whether its timeout is cancelled or the user is hung up.
        if (!isAnchor(uid)) {
            doConnectSuccessRequest(getMomoIdByEncryptId(uid));
        }
    }

    public void onChannelRemove(long uid, int reason) {
        Flow.getInstance().logGame(getClass(), "onChannelRemove : " + uid + "..reason : " + reason);
        // The disconnect report carries the apply user stored by the last successful
        // connection-success request, which, being a single field, may come from a different
        // user's link.
        if (!isAnchor(uid)) {
            AnchorConnectCommonHelper.
                    reportDisconnectStats(mLiveController, getMomoIdByEncryptId(uid), mApplyUser, reason);
        }
    }


    /**
     * 用户连接成功回调
     */
    private void doConnectSuccessRequest(final String remoteUserId) {
        Log4Android.i("connect", "do connect success request..." + remoteUserId);
        // Sends the request with 0 as its fourth argument. On success it remembers the apply user
        // and removes this user's timeout; on error it hangs the user up with type 7.
        AnchorConnectCommonHelper.requestConnSuccess(mLiveController, mLiveController.getLiveData().getRoomId(),
                remoteUserId,
                0,
                new AnchorConnectCommonHelper.SuccessCallback<ConnectConnSuccessEntity>() {
                    @Override
                    public void onSuccess(ConnectConnSuccessEntity data) {
                        if (data != null) {
                            if (data.getData() != null) {
                                mApplyUser = data.getData().getApply_user();
                            }
                        }
                        removeConnectTimeoutMsg(remoteUserId);
                    }

                    @Override
                    public void onError(int errno, String msg) {
                        closeConnect(UserIdMapHolder.getInstance().getAgoraId(remoteUserId), 7);
                    }
                });
    }


    /**
     * 挂断某人
     */
    public void closeConnect(String agoraId, int type) {
        // The agora id is mapped back to a momo id because slaveOut is given momo ids.
        AnchorConnectCommonHelper.slaveOut(mLiveController.getLiveData().getRoomId(), UserIdMapHolder.getInstance().getMomoIdByAgoraId(agoraId), type);
    }

    /**
     * 挂断所有人
     */
    public void closeAllConnect(int type) {

        // Encrypted ids of everyone connected in the publish view are mapped to momo ids in one
        // call and sent as a single batch request.
        AnchorConnectCommonHelper.batchSlaveOut(mLiveController.getLiveData().getRoomId(),
                UserIdMapHolder.getInstance().getMomoIdsByAgoraIds(mPhoneLivePublishView.getConnectEncyptUserIds()), type);
    }

    /**
     * 处理webGame超时消息
     */
    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Defaults to an empty id when the message carries no string, which later skips the
            // hang-up branch.
            String remoteId = "";
            if (msg.obj != null && msg.obj instanceof String) {
                remoteId = (String) msg.obj;
            }
            String agoraId = UserIdMapHolder.getInstance().getAgoraId(remoteId);
            //如果已经配置上了，不需要超时处理
            if (getView() != null && getView().isSlaverConnected(agoraId)) {
                this.removeCallbacksAndMessages(remoteId);
                return;
            }

            //否则超时
            if (!TextUtils.isEmpty(remoteId)) {
                // Removes remaining messages with this id as token, then shows the timeout toast,
                // calls slaveOut with type 2 and lets the view switch playback back.
                this.removeCallbacksAndMessages(remoteId);
                Toaster.showShortResId(R.string.hani_online_author_timeout);
                AnchorConnectCommonHelper.slaveOut(mLiveController.getLiveData().getRoomId(), remoteId, 2);
                if (getView() != null) {
                    getView().trySwitchBackIjk();
                }
            }

        }
    }

    public void checkAutoLink() {
        // Auto linking runs only when the current link config has online type 1.
        if (!isAutoConnect()) {
            return;
        }
        List<ConnectWaitListEntity.DataBean.WaitListBean> list = WaitingListDataHelper.getInstance().getWaitList();
        if (list != null && list.size() > 0) {
            // Takes and removes the first entry of the list the helper returns, so the next call
            // links the next user; a null or empty list triggers a server fetch instead.
            ConnectWaitListEntity.DataBean.WaitListBean bean = list.remove(0);
            getView().autoLink(bean.getMomoid());
        } else {
            getWaitingList();
        }
    }

    private void getWaitingList() {
        // Fetches with arguments 0 and 1. A non-empty result is stored in WaitingListDataHelper,
        // and its first entry is removed and auto-linked if a view is still attached; an empty
        // result or an error links nobody.
        ConnectWaitListEntityRequest request = new ConnectWaitListEntityRequest(mLiveController.getLiveData().getRoomId(), 0, 1);
        request.post(new ResponseCallback<ConnectWaitListEntity>() {
            @Override
            public void onSuccess(ConnectWaitListEntity data) {
                super.onSuccess(data);
                if (data != null) {
                    if (data.getData() != null && data.getData().getWait_list() != null && data.getData().getWait_list().size() > 0) {
                        WaitingListDataHelper.getInstance().setWaitList(data.getData().getWait_list());
                        List<ConnectWaitListEntity.DataBean.WaitListBean> list = WaitingListDataHelper.getInstance().getWaitList();
                        if (list != null && list.size() > 0 && getView() != null) {
                            ConnectWaitListEntity.DataBean.WaitListBean bean = list.remove(0);
                            getView().autoLink(bean.getMomoid());
                        }
                    }

                }
            }

            @Override
            public void onError(int eCode, String errorMsg) {
                super.onError(eCode, errorMsg);
            }
        });
    }

    public boolean isAutoConnect() {
        ChooseModel.DataBean.ModeConfigBean config = null;
        if (mLiveController.getLiveData().getProfile() != null) {
            config = mLiveController.getLiveData().getProfile().getCurrentLinkConfig();
        }

        // Returns false when the profile or the current link config is missing, so auto linking is
        // off by default; online type 1 gives true, and 0 or 2 gives false.
        return (config != null) && config.getOnline_type() == 1;
    }
}
