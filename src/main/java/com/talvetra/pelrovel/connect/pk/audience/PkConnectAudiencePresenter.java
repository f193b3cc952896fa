/*
 * Forwards live-room IM events and server replies to an IPkConnectAudiencePresenterView, for the
 * audience side of a PK link. attachPkView stores the view through the base presenter and then
 * registers seven PbIMSubscriber fields, and detachView unregisters the same seven, so each attach
 * should be paired with a detach. Each subscriber turns one event payload into one view call, such
 * as a score, rank, status or link-list update. handleSei feeds stream SEI strings to a SeiHandler
 * whose checks decide what reaches showOnlineMedia, and requestWaitList fetches the room's wait
 * list and shows it through the same updateLinkList call that link-count events use.
 */
package com.talvetra.pelrovel.connect.pk.audience;

import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.SeiHandler;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarTurnOff;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPKLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPKLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPKLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public class PkConnectAudiencePresenter extends MvpBasePresenter {

    /**
     * Used only by requestWaitList, to read the current room id.
     */
    private AbsLiveController liveController;

    /**
     * Casts straight to the PK view interface, so a view that does not implement
     * IPkConnectAudiencePresenterView fails here with a ClassCastException.
     */
    @Override public void attachView(MvpView view) {
        attachPkView((IPkConnectAudiencePresenterView) view);
    }

    public PkConnectAudiencePresenter(AbsLiveController liveController) {
        this.liveController = liveController;
    }

    /**
     * Keeps item order and maps each item to its avatar; a null list gives null rather than an
     * empty list, and an empty list gives an empty list.
     */
    private List<String> extractAvatars(List<DownProtos.Set.Rank.Item> items) {
        if (items == null) {
            return null;
        }

        List<String> ret = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            ret.add(items.get(i).getAvator());
        }

        return ret;
    }

    public void attachPkView(IPkConnectAudiencePresenterView view) {
        // The view is stored before any subscriber is registered, so events arriving right after
        // registration already find it through getView.
        super.attachView(view);

        starAgreeSubscriber.register();
        starRequestCloseSubscriber.register();
        thumbsSubscriber.register();
        rankSubscriber.register();
        linkCountSubscriber.register();
        turnOffSubscriber.register();
        heartBeatStopSubscriber.register();
    }

    @Override public void detachView(boolean retainInstance) {
        // The view is dropped before unregistering; the subscribers that test getView for null
        // skip any event that lands in between.
        super.detachView(retainInstance);

        starAgreeSubscriber.unregister();
        starRequestCloseSubscriber.unregister();
        thumbsSubscriber.unregister();
        rankSubscriber.unregister();
        linkCountSubscriber.unregister();
        turnOffSubscriber.unregister();
        heartBeatStopSubscriber.unregister();
    }

    /**
     * Removes the audience member whose momo id the heartbeat-stop event carries.
     */
    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop event) {
            if (getView() != null) {
                String momoId = event.getMomoId();
                ((IPkConnectAudiencePresenterView) getView()).removeAudience(momoId);
            }
        }
    };

    /**
     * Passes the star id and its thumbs total from the message to the view as a score update.
     */
    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs event) {
            if (getView() != null) {
                ((IPkConnectAudiencePresenterView) getView()).updateAudienceScore(event.getMsg().getStarid(), event.getMsg().getThumbs());
            }
        }

    };

    PbIMSubscriber<PbPKLinkStarAgree> starAgreeSubscriber = new PbIMSubscriber<PbPKLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbPKLinkStarAgree event) {
            ((IPkConnectAudiencePresenterView) getView()).showAudienceWindow();
        }

    };

    /**
     * Forwards every close request to setPkStatus as the fixed value 11.
     */
    PbIMSubscriber<PbPKLinkStarRequestClose> starRequestCloseSubscriber = new PbIMSubscriber<PbPKLinkStarRequestClose>() {
        @Override
        public void onEventMainThread(PbPKLinkStarRequestClose event) {
            ((IPkConnectAudiencePresenterView) getView()).setPkStatus(11);
        }

    };

    PbIMSubscriber<PbPKLinkCount> linkCountSubscriber = new PbIMSubscriber<PbPKLinkCount>() {
        @Override
        public void onEventMainThread(PbPKLinkCount event) {
            if (getView() != null) {
                // The count comes from the message itself rather than from the item list, so the
                // number shown can differ from the number of avatars passed.
                int count = event.getMsg().getCount();
                List<DownProtos.Link.PKLink_Count.Item> itemList = ((DownProtos.Link.PKLink_Count) event.getMsg()).getItemsList();
                List<String> avatars = new ArrayList<>();
                for (DownProtos.Link.PKLink_Count.Item item : itemList) {
                    avatars.add(item.getAvator());
                }
                ((IPkConnectAudiencePresenterView) getView()).updateLinkList(count, avatars);
            }
        }

    };

    /**
     * A star turning the link off cancels the audience member's pending apply.
     */
    PbIMSubscriber<PbLinkStarTurnOff> turnOffSubscriber = new PbIMSubscriber<PbLinkStarTurnOff>() {
        @Override
        public void onEventMainThread(PbLinkStarTurnOff event) {
            ((IPkConnectAudiencePresenterView) getView()).cancelPendingApply();
        }

    };

    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank event) {
            if (getView() != null) {
                // extractAvatars can return null when the message has no item list, and that null
                // is passed on to updateAudienceRank unchanged.
                List<String> avatars = extractAvatars(((DownProtos.Set.Rank) event.getMsg()).getItemsList());
                ((IPkConnectAudiencePresenterView) getView()).updateAudienceRank(event.getMsg().getStarid(), avatars);
            }
        }

    };

    /**
     * Only enables the microphone on the view; it does not change any other link state.
     */
    public void showPkLinking() {
        ((IPkConnectAudiencePresenterView) getView()).setMicEnabled(true);
    }

    public void handleSei(String sei) {
        // handle sei
        seiHandler.handleSei(sei);
    }

    SeiHandler seiHandler = new SeiHandler() {
        @Override
        protected boolean isSeiEquals(OnlineMediaPosition less, OnlineMediaPosition more) {
            return SeiUtil.isSameInfoType(less, more);
        }

        @Override
        protected boolean isValidSei(OnlineMediaPosition seiData) {
            // Only SEI data whose resolved type is 5 is accepted; every other type is dropped
            // before onHandleSei.
            if (SeiUtil.resolveType(seiData) == 5) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onHandleSei(OnlineMediaPosition seiData) {
            ((IPkConnectAudiencePresenterView) getView()).showOnlineMedia(seiData);
        }
    };

    public void requestWaitList() {
        // The room id comes from liveController's live data; the 0 and 1 arguments are passed to
        // the request as they stand.
        ConnectWaitListEntityRequest waitListEntityRequest = new ConnectWaitListEntityRequest(liveController.getLiveData().getRoomId(), 0, 1);
        waitListEntityRequest.post(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                showWaitList((ConnectWaitListEntity) baseApiBean);
            }

            // Calls the base onSuccess first, then updates the view only when the view, bean, data
            // and a non-empty wait list all exist; otherwise the link list already shown is left
            // as it is. Here the count is the list size, e.g. three waiting users give count 3 and
            // three avatars.
            public void showWaitList(ConnectWaitListEntity bean) {
                super.onSuccess(bean);
                if (getView() != null && bean != null) {
                    if (bean.getData() != null) {
                        if (bean.getData().getWait_list() != null && bean.getData().getWait_list().size()> 0) {

                            int count = bean.getData().getWait_list().size();
                            List<ConnectWaitListEntity.DataBean.WaitListBean> items = bean.getData().getWait_list();
                            List<String> avatars = new ArrayList<>();
                            for (ConnectWaitListEntity.DataBean.WaitListBean item : items) {
                                avatars.add(item.getAvatar());
                            }
                            ((IPkConnectAudiencePresenterView) getView()).updateLinkList(count, avatars);
                        }
                    }
                }
            }

            @Override
            public void onError(int errno, String error) {
                // Errors go only to the base callback; the view is not changed.
                super.onError(errno, error);
            }
        });
    }
}
