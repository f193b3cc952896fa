/*
 * Relays friends-mode link events and the waiting list to an IFriendConnectPressenterView.
 * attachView attaches the view and registers ten push subscribers, and detachView unregisters the
 * same ten, so pushes reach the view only in between. Most subscribers forward their payload
 * directly. The link-count subscriber updates the view itself and then calls refreshWaitList,
 * which only stores the fetched list in WaitingListDataHelper. loadWaitList is a one-shot fetch
 * that also updates the view, unless a count push arrived after the request started; the two
 * timestamp fields carry that ordering.
 */
package com.talvetra.pelrovel.connect.friends.audience;

import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomSlaveVoiceCallbackRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MFUserPreviewEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarTurnOff;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkSetSlaveMute;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LinkMakeFriendModelSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MFUserPreviewSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * 交友相关上麦,例如等待列表
 *
 */
public class FriendsConnectPressenter extends MvpBasePresenter {

    /**
     * Logger tagged with the class's simple name; only the make-friend subscriber uses it, while
     * the other subscribers log through the shared Log4Android instance.
     */
    Log4Android log = new Log4Android(FriendsConnectPressenter.class.getSimpleName());
    /**
     * Passes the heartbeat-stop payload to the view; the null check drops pushes that arrive while
     * no view is attached.
     */
    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop pb) {
            if (getView() != null) {
                ((IFriendConnectPressenterView) getView()).onHeartBeatStop(pb.getPayload());
            }
        }
    };
    /**
     * Starts true so the first loadWaitList call sends a request; loadWaitList or
     * clearWaitListRequest sets it false, and nothing here sets it back to true.
     */
    private boolean waitListRequested = true;
    /**
     * Time loadWaitList sent its request, compared with lastCountUpdateTime to decide whether the
     * response is stale.
     */
    private long requestStartTime = 0;
    /**
     * Time a count push last reached the view, 0 until one does. Example: a request sent at 1000
     * and a push at 1200 means that response stores the list but leaves the view alone.
     */
    private long lastCountUpdateTime = 0;
    /**
     * Acts only on event types 11 and 7; every other type, including 3, 1 and 5, is ignored.
     */
    LinkMakeFriendModelSubscriber makeFriendModelSubscriber = new LinkMakeFriendModelSubscriber() {
        @Override
        public void onEventMainThread(LinkMakeFriendEvent event) {
            if (event.getType() != 3 && event.getType() != 1 && event.getType() != 5) {
                if (event.getType() == 11) {
                    log.print("LinkMakeFriendEvent.TYPE_UPDATE_PROFILELINK");
                    ((IFriendConnectPressenterView) getView()).onUpdateProfileLink();
                } else if (event.getType() == 7) {
                    log.print("LinkMakeFriendEvent.TYPE_UPDATE_WAITUSER");
                    // The event's position fills the same count slot of onWaitListUpdate that
                    // count pushes use, and it is forwarded only while the room is in the
                    // link-make-friend model.
                    if (liveActivity.getLiveData().isLinkMakeFriendModel()) {
                        ((IFriendConnectPressenterView) getView()).onWaitListUpdate(event.getPosition(), event.getNames());
                    }
                }
            }
        }
    };
    /**
     * Forwards only the mute type carried in the push message.
     */
    PbIMSubscriber<PbMFLinkSetSlaveMute> slaveMuteSubscriber = new PbIMSubscriber<PbMFLinkSetSlaveMute>() {
        @Override
        public void onEventMainThread(PbMFLinkSetSlaveMute pb) {
            if (getView() != null) {
                ((IFriendConnectPressenterView) getView()).onSlaveMute(pb.getMessage().getType());
            }
        }
    };
    PbIMSubscriber<PbLinkStarTurnOff> linkStarTurnOffSubscriber = new PbIMSubscriber<PbLinkStarTurnOff>() {
        @Override
        public void onEventMainThread(PbLinkStarTurnOff pb) {
            if (getView() != null) {
                ((IFriendConnectPressenterView) getView()).onStarTurnOff();
            }
        }
    };
    /**
     * Logs the agree message and notifies the view without passing the message on.
     */
    PbIMSubscriber<PbMFLinkStarAgree> starAgreeSubscriber = new PbIMSubscriber<PbMFLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbMFLinkStarAgree pb) {
            Log4Android.getInstance().print("friends PbMFLinkStarAgree " + pb.getMessage().toString());
            if (getView() != null) {
                ((IFriendConnectPressenterView) getView()).onStarAgree();
            }
        }
    };
    /**
     * Always reports close reason 11 to the view, whatever the message contains.
     */
    PbIMSubscriber<PbMFLinkStarRequestClose> starRequestCloseSubscriber = new PbIMSubscriber<PbMFLinkStarRequestClose>() {
        @Override
        public void onEventMainThread(PbMFLinkStarRequestClose pb) {
            Log4Android.getInstance().print("friends PbMFLinkStarRequestClose " + pb.getMessage().toString());

            if (getView() != null) {
                ((IFriendConnectPressenterView) getView()).onRequestClose(11);
            }
        }
    };
    PbIMSubscriber<PbMFLinkCount> linkCountSubscriber = new PbIMSubscriber<PbMFLinkCount>() {
        @Override
        public void onEventMainThread(PbMFLinkCount pb) {
            Log4Android.getInstance().print("friends PbMFLinkCount " + pb.getMessage().toString());

            // Drops the push when live data or its profile is missing, or the room is not in the
            // make-friend model.
            if (!isFriendsModelReady()) {
                return;
            }

            if (getView() != null) {
                int count = pb.getMessage().getCount();
                List<DownProtos.Link.MFLink_Count.Item> items = pb.getMessage().getItemsList();
                // Collects one avatar per item, in order; if the item list is null the view gets
                // an empty list with the count.
                List<String> avatars = new ArrayList();
                if (items != null) {
                    for (DownProtos.Link.MFLink_Count.Item item : items) {
                        avatars.add(item.getAvator());
                    }
                }
                ((IFriendConnectPressenterView) getView()).onWaitListUpdate(count, avatars);
                // Stamping the time here makes an in-flight loadWaitList response skip its view
                // update, so this newer count is not overwritten.
                lastCountUpdateTime = System.currentTimeMillis();
            }
            // 如果count=0了，就不需要再刷新等待列表了。
            if (pb.getMessage().getCount() == 0) {
                if (getView() != null) {
                    ((IFriendConnectPressenterView) getView()).onWaitListUpdate(0, null);
                }
                return;
            }
            // A nonzero count refetches the full list into WaitingListDataHelper; that response
            // does not touch the view.
            refreshWaitList();
        }
    };
    /**
     * Forwards preview events without reading their contents.
     */
    MFUserPreviewSubscriber userPreviewSubscriber = new MFUserPreviewSubscriber() {
        @Override
        public void onEventMainThread(MFUserPreviewEvent mfUserPreviewEvent) {
            ((IFriendConnectPressenterView) getView()).onUserPreview();
        }
    };
    /**
     * Source of the room id, the live data, the lifecycle holder and the finishing check.
     */
    private ILiveActivity liveActivity;
    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs pb) {
            if (getView() != null) {
                ((IFriendConnectPressenterView) getView()).updateThumbs(pb.getMessage().getStarid(), pb.getMessage().getThumbs());
            }
        }
    };
    /**
     * Converts the rank items into avatar strings through extractAvatars before passing them to
     * the view.
     */
    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank pb) {
            if (getView() != null) {
                ((IFriendConnectPressenterView) getView()).updateRank(pb.getMessage().getStarid(), extractAvatars(pb.getMessage().getItemsList()));
            }
        }
    };

    /**
     * Attaching also starts all push subscriptions; the view must implement
     * IFriendConnectPressenterView, or the cast throws ClassCastException.
     */
    @Override
    public void attachView(MvpView view) {
        registerSubscribers((IFriendConnectPressenterView) view);
    }

    /**
     * Returns null for null input; otherwise one avatar per item, in the same order.
     */
    private List<String> extractAvatars(List<DownProtos.Set.Rank.Item> items) {
        if (items == null) {
            return null;
        }
        List<String> avatars = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            avatars.add(items.get(i).getAvator());
        }
        return avatars;
    }

    public FriendsConnectPressenter(ILiveActivity liveActivity) {
        this.liveActivity = liveActivity;
    }


    public void loadWaitList() {
        // The flag is cleared before the request goes out, so a repeated call while it is in
        // flight sends nothing.
        if (waitListRequested && FunctionChecker.isFeatureEnabled("Func_Lianmai")) {
            waitListRequested = false;
            requestStartTime = System.currentTimeMillis();
            // Unlike refreshWaitList, this request is held by the activity's live lifecycle
            // holder.
            new ConnectWaitListEntityRequest(liveActivity.getLiveData().getRoomId(), 0, 1).holdBy(liveActivity.getLiveLifeHolder()).postHeadSafe(new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean bean) {
                    handleWaitList((ConnectWaitListEntity) bean);
                }

                public void handleWaitList(ConnectWaitListEntity entity) {
                    super.onSuccess(entity);
                    if (entity.getData() != null) {
                        // The list is stored before the staleness check, so the helper receives it
                        // even when the view update is skipped.
                        WaitingListDataHelper.getInstance().setWaitList(entity.getData().getWait_list());
                    }
                    // a count push newer than this request wins over the response
                    if (lastCountUpdateTime > requestStartTime) {
                        return;
                    }
                    if (entity.getData() != null) {
                        int count = 0;
                        List<String> avatars = new ArrayList<>();
                        // A null or empty list still reaches the view, as count 0 with empty
                        // avatars.
                        if (entity.getData().getWait_list() != null && entity.getData().getWait_list().size() > 0) {
                            count = entity.getData().getWait_list().size();
                            for (ConnectWaitListEntity.DataBean.WaitListBean item : entity.getData().getWait_list()) {
                                avatars.add(item.getAvatar());
                            }
                        }
                        // Skips the view update while the activity is finishing or no view is
                        // attached.
                        if (!liveActivity.getLiveBaseActivity().isFinishing() && getView() != null) {
                            ((IFriendConnectPressenterView) getView()).onWaitListUpdate(count, avatars);
                        }
                    }
                }

                @Override
                public void onError(int i, String error) {
                    super.onError(i, error);
                }
            });
        }
    }

    /**
     * Has no one-shot flag and no staleness check; it only refreshes the stored list.
     */
    public void refreshWaitList() {
        if (!FunctionChecker.isFeatureEnabled("Func_Lianmai")) {
            return;
        }
        new ConnectWaitListEntityRequest(liveActivity.getLiveData().getRoomId(), 0, 1).postHeadSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleWaitList((ConnectWaitListEntity) bean);
            }

            public void handleWaitList(ConnectWaitListEntity entity) {
                super.onSuccess(entity);
                // A null entity or null data leaves the stored list as it was.
                if (entity == null || entity.getData() == null) {
                    return;
                }
                WaitingListDataHelper.getInstance().setWaitList(entity.getData().getWait_list());
            }

            @Override
            public void onError(int i, String error) {
                super.onError(i, error);
            }
        });
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The view is detached first and then all ten subscribers are unregistered, the same set
        // that registerSubscribers registers.
        super.detachView(retainInstance);
        makeFriendModelSubscriber.unregister();
        starAgreeSubscriber.unregister();
        starRequestCloseSubscriber.unregister();
        linkCountSubscriber.unregister();
        userPreviewSubscriber.unregister();
        thumbsSubscriber.unregister();
        rankSubscriber.unregister();
        linkStarTurnOffSubscriber.unregister();
        slaveMuteSubscriber.unregister();
        heartBeatStopSubscriber.unregister();
    }

    public void registerSubscribers(IFriendConnectPressenterView iFriendConnectPressenterView) {
        // The view is attached before any subscriber registers, so getView is already set when the
        // first push arrives.
        super.attachView(iFriendConnectPressenterView);
        makeFriendModelSubscriber.register();
        starAgreeSubscriber.register();
        starRequestCloseSubscriber.register();
        linkCountSubscriber.register();
        userPreviewSubscriber.register();
        thumbsSubscriber.register();
        rankSubscriber.register();
        linkStarTurnOffSubscriber.register();
        slaveMuteSubscriber.register();
        heartBeatStopSubscriber.register();
    }

    /**
     * Live data and profile must both be non-null before the make-friend flag is read.
     */
    private boolean isFriendsModelReady() {
        return liveActivity.getLiveData() != null &&
                liveActivity.getLiveData().getProfile() != null &&
                liveActivity.getLiveData().isLinkMakeFriendModel();
    }

    /**
     * Blocks every later loadWaitList call for this presenter; refreshWaitList is not affected.
     */
    public void clearWaitListRequest() {
        waitListRequested = false;
    }

    /**
     * Only success reaches the caller's callback, which may be null; on error it is not called,
     * and only the inner callback's base handling runs.
     */
    public void postSlaveVoiceCallback(String momoId, int type, final ResponseCallback<BaseApiBean> callback) {
        new RoomSlaveVoiceCallbackRequest(momoId, type).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                super.onSuccess(bean);
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }
        });
    }
}
