/*
 * Drives the audience side of a compere link session: attaching a view registers seven push
 * subscribers that forward wait-list counts, star agreement, close requests, thumbs, rank avatars,
 * heartbeat stops and continuation events to the ICompereAudienceView, and detaching unregisters
 * them. Thumbs and rank pushes are also written back into the conference items cached in the
 * activity's profile link data. A single MLCountDownTimer holds the session countdown:
 * startCountdown replaces it, continuation events extend it up to CompereUtil.MAX_DURATION_MS, and
 * cancelCountdown drops it. requestWaitList fetches the wait list through
 * ConnectWaitListEntityRequest but gives way to any count push that arrived after the request
 * started.
 */
package com.talvetra.pelrovel.connect.compere.audience;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.compere.CompereUtil;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.connect.friends.event.ContinuationEvent;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCompereLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCompereLinkRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCompereLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.MLCountDownTimer;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public class        CompereSlavePresenter extends MvpBasePresenter {


    /**
     * The only running countdown; it is null before startCountdown and after cancelCountdown, and
     * increaseCountdown does nothing while it is null.
     */
    private MLCountDownTimer countDownTimer;

    /**
     * Wall-clock millis of the latest count push, compared with requestTimestamp so a slower
     * wait-list response cannot overwrite a newer pushed count.
     */
    private long lastCountTimestamp = 0;
    private long requestTimestamp = 0;
    /**
     * Forwards the remote user id of a stopped link heartbeat to the view; the event is dropped
     * while no view is attached.
     */
    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop linkHeartbeatStop) {
            if (getView() != null) {
                String momoId = linkHeartbeatStop.getRemoteUserId2();
                ((ICompereAudienceView) getView()).onLinkHeartBeatStop(momoId);
            }
        }
    };

    private PbIMSubscriber<PbCompereLinkCount> linkCountSubscriber = new PbIMSubscriber<PbCompereLinkCount>() {
        @Override
        public void onEventMainThread(PbCompereLinkCount pbItem) {
            // Stamped before the view check, so a push that arrives while detached still makes an
            // in-flight wait-list response stale.
            lastCountTimestamp = System.currentTimeMillis();
            if (getView() != null) {
                int waitCount = pbItem.getMessage().getCount();
                List<DownProtos.Link.CompereLink_Count.Item> itemList = pbItem.getMessage().getItemsList();
                List<String> avatars = new ArrayList<>();
                // A null item list still produces an update, with the pushed count and no avatars.
                if (itemList != null) {
                    for (DownProtos.Link.CompereLink_Count.Item item : itemList) {
                        avatars.add(item.getAvator());
                    }
                }
                ((ICompereAudienceView) getView()).updateWaitList(waitCount, avatars);
            }

        }
    };

    /**
     * Pushes the new thumbs count for a star to the view, then mirrors it into the matching cached
     * conference item so later window rebinds show the same number.
     */
    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs pbThumbs) {
            String momoId = pbThumbs.getMessage().getStarid();
            long thumbs = pbThumbs.getMessage().getThumbs();
            ((ICompereAudienceView) getView()).updateThumbs(thumbs, momoId);

            // Each link in the chain is checked because the profile link or its conference list
            // may not be loaded yet; when any is missing only the view is updated.
            if (getLiveData() != null && getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data().getList() != null) {
                for (RoomProfileLink.DataEntity.ConferenceItemEntity info : getLiveData().getProfileLink().getConference_data().getList()) {
                    if (info.getMomoid().equals(momoId)) {
                        // The long thumbs value is stored through an int setter; every item with a
                        // matching id is updated, not only the first.
                        info.setThumbs((int) thumbs);
                    }
                }
            }

        }
    };

    private PbIMSubscriber<PbCompereLinkStarAgree> starAgreeSubscriber = new PbIMSubscriber<PbCompereLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbCompereLinkStarAgree pbItem) {
            if (getView() != null) {
                ((ICompereAudienceView) getView()).onStarAgree();
            }
        }
    };

    /**
     * 对方请求结束主持
     */
    private PbIMSubscriber<PbCompereLinkRequestClose> requestCloseSubscriber = new PbIMSubscriber<PbCompereLinkRequestClose>() {
        @Override
        public void onEventMainThread(PbCompereLinkRequestClose pbItem) {
            if (getView() != null) {
                ((ICompereAudienceView) getView()).onRequestClose();
            }
        }
    };


    /**
     * Extends the countdown when a continuation event arrives for someone other than the selected
     * star, the view is attached and reports an active link, and the event index is positive; the
     * index is used as the number of seconds to add.
     */
    private MainThreadSubscriber<ContinuationEvent> continuationSubscriber = new MainThreadSubscriber<ContinuationEvent>() {
        @Override
        public void onEventMainThread(ContinuationEvent event) {
            if (!TextUtils.isEmpty(event.token) && !event.token.equals(liveActivity.getLiveData().getSelectedStarId()) && getView() != null && event.index > 0 && ((ICompereAudienceView) getView()).isLinking()) {
                increaseCountdown(event.token, event.index);
            }
        }
    };


    /**
     * Updates rank avatars for one star in the view and in the cached conference item with the
     * same id.
     */
    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank pbItem) {
            // Stops on a missing view, a null event or an empty star id, so both the view and the
            // cache only ever receive a usable id.
            if (getView() == null || pbItem == null || TextUtils.isEmpty(pbItem.getMessage().getStarid())) {
                return;
            }
            String momoId = pbItem.getMessage().getStarid();
            // May be null when the push carries no item list, and that null is then passed to the
            // view and stored on the item.
            List<String> avatars = extractAvatars((pbItem.getMessage()).getItemsList());
            ((ICompereAudienceView) getView()).updateRank(momoId, avatars);
            if (getLiveData() != null && getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data().getList() != null) {
                for (RoomProfileLink.DataEntity.ConferenceItemEntity info : getLiveData().getProfileLink().getConference_data().getList()) {
                    if (info.getMomoid().equals(momoId)) {
                        info.setRank_avatar(avatars);
                    }
                }
            }
        }
    };
    public ILiveActivity liveActivity;

    public CompereSlavePresenter(ILiveActivity liveActivity) {
        this.liveActivity = liveActivity;
    }

    /**
     * Any MvpView passed here is cast to ICompereAudienceView, then attached and subscribed in one
     * step.
     */
    @Override
    public void attachView(MvpView view) {
        registerSubscribers((ICompereAudienceView) view);
    }


    /**
     * Adds the given seconds to the running timer, clamped so the timer's total never passes
     * CompereUtil.MAX_DURATION_MS; once the total has reached the cap, further events are ignored.
     */
    private void increaseCountdown(String momoid, long second) {

        if (countDownTimer != null) {
            if (countDownTimer.getMillisInFuture() < CompereUtil.MAX_DURATION_MS) {
                long addMillis = second * 1000L;
                long countdownTime = countDownTimer.getMillisInFuture();
                long countAddTime = 0;
                // the countdown never grows beyond 5940000 ms
                if (countdownTime + addMillis > CompereUtil.MAX_DURATION_MS) {
                    // Clamping example: if the total is 3000 ms below the cap and 10 seconds
                    // arrive, addMillis drops from 10000 to 3000.
                    addMillis = CompereUtil.MAX_DURATION_MS - countdownTime;
                }
                // Whatever increase returns is passed both as the added amount and as the value to
                // show.
                countAddTime = countDownTimer.increase(addMillis);
                if (getView() != null) {
                    ((ICompereAudienceView) getView()).onCountdownIncreased(countAddTime);
                    ((ICompereAudienceView) getView()).showCountdown(countAddTime);
                }
            }
        }
    }

    /**
     * Replaces any running timer with a new one that ticks once a second for countDown millis.
     */
    private void startTimer(long countDown) {

        // Cancelled first so two timers never tick into the same view at once.
        cancelCountdown();

        // The starting value is shown before the first tick, which only arrives once the timer has
        // run.
        if (getView() != null) {
            ((ICompereAudienceView) getView()).showCountdown(countDown);
        }
        countDownTimer = new MLCountDownTimer(countDown, 1000) {

            @Override
            public void onTick(long l) {
                // Each tick passes both the timer's total length, which continuation events may
                // have raised, and the millis still remaining.
                if(getView() != null) {
                    ((ICompereAudienceView) getView()).onCountdownTick(countDownTimer.getMillisInFuture(), l);
                }
            }

            @Override
            public void onFinish() {
                if (getView() != null) {
                }

            }
        };
        countDownTimer.start();

    }

    /**
     * Nulling the field, not only cancelling it, is what makes a later increaseCountdown a no-op.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void startCountdown(long countDown) {
        startTimer(countDown);
    }


    /**
     * The view is attached before any subscriber is registered, so a push delivered right after
     * registration already finds a view.
     */
    public void registerSubscribers(ICompereAudienceView audienceCallback) {
        super.attachView(audienceCallback);
        linkCountSubscriber.register();
        starAgreeSubscriber.register();
        requestCloseSubscriber.register();
        thumbsSubscriber.register();
        continuationSubscriber.register();
        rankSubscriber.register();
        heartBeatStopSubscriber.register();
    }


    @Override
    public void detachView(boolean retainInstance) {
        // The view is detached first; event handlers that still run afterwards see a null view,
        // and most of them check for it.
        super.detachView(retainInstance);
        if (linkCountSubscriber.isRegister()) {
            linkCountSubscriber.unregister();
        }
        if (starAgreeSubscriber.isRegister()) {
            starAgreeSubscriber.unregister();

        }
        if (requestCloseSubscriber.isRegister()) {
            requestCloseSubscriber.unregister();
        }
        if (thumbsSubscriber.isRegister()) {
            thumbsSubscriber.unregister();
        }
        if (continuationSubscriber.isRegister()) {
            continuationSubscriber.unregister();
        }
        // These two are unregistered without the isRegister check used for the others, guarded
        // only by the field being non-null.
        if (rankSubscriber != null) {
            rankSubscriber.unregister();
        }
        if (heartBeatStopSubscriber != null) {
            heartBeatStopSubscriber.unregister();
        }
    }


    /**
     * Fetches the wait list, always stores it in WaitingListDataHelper, and refreshes the view
     * only when no count push came in after the request began.
     */
    public void requestWaitList() {
        // Taken before the request is sent; for example, a request at 1000 and a count push at
        // 1200 make the response too old to show.
        requestTimestamp = System.currentTimeMillis();
        new ConnectWaitListEntityRequest(liveActivity.getLiveData().getRoomId(), 0, 1).postHeadSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                ConnectWaitListEntity entity = (ConnectWaitListEntity) baseApiBean;
                onWaitListLoaded(entity);
            }

            /**
             * 处理等待列表数据
             * @param entity
             */
            public void onWaitListLoaded(ConnectWaitListEntity entity) {
                // Inside this anonymous ResponseCallback, super refers to
                // ResponseCallback.onSuccess, so the base handling still runs for the loaded
                // entity.
                super.onSuccess(entity);
                if (entity.getData() != null) {
                    // Stored before the staleness check, so the shared wait list is kept even when
                    // the view keeps the pushed count.
                    WaitingListDataHelper.getInstance().setWaitList(entity.getData().getWait_list());
                }
                //如果请求之前操作过，不再更新数据
                if (requestTimestamp < lastCountTimestamp) {
                    return;
                }
                if (entity.getData() != null) {
                    int waitCount = 0;
                    List<String> avatars = new ArrayList<>();
                    // An empty or missing list still updates the view, with a count of 0 and no
                    // avatars.
                    if (entity.getData().getWait_list() != null && entity.getData().getWait_list().size() > 0) {
                        waitCount = entity.getData().getWait_list().size();
                        for (ConnectWaitListEntity.DataBean.WaitListBean waitList : entity.getData().getWait_list()) {
                            avatars.add(waitList.getAvatar());
                        }
                    }
                    // Skipped while the activity is finishing or no view is attached, so a late
                    // response does not touch a closing screen.
                    if (!liveActivity.getLiveBaseActivity().isFinishing() && getView() != null) {
                        ((ICompereAudienceView) getView()).updateWaitList(waitCount, avatars);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Source of the mode settings read by getTimeoutMillis, hasTimeLimit and the window manager's
     * nickname rule.
     */
    public ChooseModel.DataBean.ModeConfigBean getModeConfig() {
        return liveActivity.getLiveData().getProfile().getCurrentLinkConfig();
    }

    public String getMasterMomoid() {
        return liveActivity.getLiveData().getProfile().getAgora().getMaster_momoid();
    }

    /**
     * Uses the server-provided compere window origin and size when the profile link has one,
     * otherwise the shared small-window position from ConnectUtil.
     */
    public WindowRatioPosition getCompereWindowPosition() {
        if(liveActivity.getLiveData().getProfileLink() == null || liveActivity.getLiveData().getProfileLink().getCompere_window() == null){
            return ConnectUtil.getSmallWindowPosition();
        }else {
            RoomProfileLink.DataEntity.ConferenceWindowEntity window = liveActivity.getLiveData().getProfileLink().getCompere_window();
            return new WindowRatioPosition(window.getOriginx(), window.getOriginy(), window.getSize_wid(), window.getSize_hgt());

        }
    }

    /**
     * Fixed position used by the window manager when it places the compere surface window.
     */
    public WindowRatioPosition getDefaultWindowPosition() {
        return new WindowRatioPosition(0.599432f, 0.696875f, 0.369318f, 0.203125f);
    }


    /**
     * Maps the configured timesec code to a limit: 1 gives 60000, 2 gives 180000, 3 gives -1 and
     * any other code gives 0.
     */
    public int getTimeoutMillis() {
        ChooseModel.DataBean.ModeConfigBean config = getModeConfig();
        if (config.getTimesec() == 1) {
            return 60 * 1000;
        } else if (config.getTimesec() == 2) {
            return 180 * 1000;
        } else if (config.getTimesec() == 3) {
            return -1;
        }
        return 0;
    }

    /**
     * True only for the two codes that map to a positive timeout in getTimeoutMillis.
     */
    public boolean hasTimeLimit() {
        return getModeConfig().getTimesec() == 1 || getModeConfig().getTimesec() == 2;
    }

    /**
     * Keeps the push order of the rank items; a null list yields null rather than an empty list.
     */
    private List<String> extractAvatars(List<DownProtos.Set.Rank.Item> itemsList) {
        if (itemsList == null) {
            return null;
        }
        List<String> avatars = new ArrayList<>(itemsList.size());
        for (int i = 0; i < itemsList.size(); i++) {
            avatars.add(itemsList.get(i).getAvator());
        }
        return avatars;
    }

    /**
     * Returns null when either the activity or its live data is missing, which the subscribers
     * check before touching cached items.
     */
    public LiveData getLiveData() {
        if (liveActivity != null && liveActivity.getLiveData() != null) {
            return liveActivity.getLiveData();
        }
        return null;
    }
}
