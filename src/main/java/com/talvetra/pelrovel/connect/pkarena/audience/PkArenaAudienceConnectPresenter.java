/*
 * Bridges IM push events to the audience arena view. Attaching registers six PbIMSubscriber
 * fields, for link success, link stop, thumbs change, first blood, strike and gift messages, and
 * detaching unregisters all six. Each subscriber ignores null events and events that arrive while
 * no view is attached. Otherwise it unpacks the message fields into plain values and calls the
 * matching IPkArenaAudienceConnectPresenterView method.
 */
package com.talvetra.pelrovel.connect.pkarena.audience;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkFirstBlood;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkStrike;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkThumbsChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class PkArenaAudienceConnectPresenter extends MvpBasePresenter {
    private static final String TAG = "PkArenaAudience";

    @Override
    public void attachView(MvpView view) {
        // The cast requires the view to implement IPkArenaAudienceConnectPresenterView; any other
        // MvpView throws ClassCastException here.
        attachArenaView((IPkArenaAudienceConnectPresenterView) view);
    }

    public void attachArenaView(IPkArenaAudienceConnectPresenterView view) {
        // The view is attached before the subscribers register, so the first delivered event
        // already finds it.
        super.attachView(view);
        linkSuccessSubscriber.register();
        linkStopSubscriber.register();
        thumbsChangeSubscriber.register();
        firstBloodSubscriber.register();
        pkStrikeSubscriber.register();
        pkGiftSubscriber.register();
    }

    @Override
    public void detachView(boolean isRetainInstance) {
        // The view detaches before the subscribers unregister; events delivered in between see no
        // view and are dropped by the null checks.
        super.detachView(isRetainInstance);
        linkSuccessSubscriber.unregister();
        linkStopSubscriber.unregister();
        thumbsChangeSubscriber.unregister();
        firstBloodSubscriber.unregister();
        pkStrikeSubscriber.unregister();
        pkGiftSubscriber.unregister();
    }

    PbIMSubscriber<PbStarPkArenaLinkSuccess> linkSuccessSubscriber = new PbIMSubscriber<PbStarPkArenaLinkSuccess>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkSuccess pbStarPkArenaLinkSuccess) {
            if (getView() != null && pbStarPkArenaLinkSuccess != null) {
                // Converted into StarPkArenaLinkSuccessInfo, which carries the link time that the
                // controller uses for first-blood delays.
                StarPkArenaLinkSuccessInfo info = StarPkArenaLinkSuccessInfo.buildInfo(pbStarPkArenaLinkSuccess);
                ((IPkArenaAudienceConnectPresenterView) getView()).onLinkSuccess(info);

            }
        }
    };


    PbIMSubscriber<PbStarPkArenaLinkStop> linkStopSubscriber = new PbIMSubscriber<PbStarPkArenaLinkStop>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkStop pbStarPkArenaLinkStop) {
            // The stop type and PK result are enums passed as their numbers, together with the
            // result star id and the reward/punishment time.
            if (getView() != null && pbStarPkArenaLinkStop != null) {
                ((IPkArenaAudienceConnectPresenterView) getView()).onLinkStop(pbStarPkArenaLinkStop.getMsg().getStopType().getNumber(), pbStarPkArenaLinkStop.getMsg().getPkResult().getNumber(), pbStarPkArenaLinkStop.getMsg().getPkResultStarid(), pbStarPkArenaLinkStop.getMsg().getRewardPunishmentTime());
            }
        }
    };

	PbIMSubscriber<PbStarPkArenaLinkThumbsChange> thumbsChangeSubscriber = new PbIMSubscriber<PbStarPkArenaLinkThumbsChange>() {
		@Override
		public void onEventMainThread(PbStarPkArenaLinkThumbsChange pbStarPkArenaLinkThumbsChange) {
            // The thumbs value is delivered as the duration argument of onCountdownChanged.
            if (getView() != null && pbStarPkArenaLinkThumbsChange != null) {
                ((IPkArenaAudienceConnectPresenterView) getView()).onCountdownChanged(pbStarPkArenaLinkThumbsChange.getMsg().getStarId(), pbStarPkArenaLinkThumbsChange.getMsg().getThumbs());
            }
        }
	};

    PbIMSubscriber<PbPkFirstBlood> firstBloodSubscriber = new PbIMSubscriber<PbPkFirstBlood>() {
        @Override
        public void onEventMainThread(PbPkFirstBlood event) {
            // The action is passed as its enum number; the controller delays action 1 and applies
            // any other action at once.
            if (getView() != null && event != null) {
                ((IPkArenaAudienceConnectPresenterView) getView()).onFirstBlood(event.getMsg().getPkFirstBloodAction().getNumber(),event.getMsg().getMultiple(), event.getMsg().getClickGoto(), event.getMsg().getToast());
            }
        }
    };

    PbIMSubscriber<PbPkStrike> pkStrikeSubscriber = new PbIMSubscriber<PbPkStrike>() {
        @Override
        public void onEventMainThread(PbPkStrike event) {
            // The countdown and multiple are what the controller passes on to the timer window.
            if (getView() != null && event != null) {
                PelrovelLog.debug("spr_ypt","PkArenaAudienceConnectPresenter PbPkStrike");
                ((IPkArenaAudienceConnectPresenterView) getView()).onPkScoreChanged(event.getMsg().getCountdown(), event.getMsg().getMultiple());
            }
        }
    };

	PbIMSubscriber<PbPkGift> pkGiftSubscriber = new PbIMSubscriber<PbPkGift>() {
		@Override
		public void onEventMainThread(PbPkGift event) {
			// The product id list is passed as it is; the view manager later skips ids that are
			// missing from the product list.
			if (getView() != null && event != null) {
				((IPkArenaAudienceConnectPresenterView) getView()).onGiftsChanged(event.getMsg().getProductIdsList(), event.getMsg().getMultiple());
			}
		}
	};

}
