/*
 * Bridges event-bus and IM push events to the bottom-tip view. Two subscribers forward
 * BottomMenuType's next-tip and show/hide events, and three turn mall tips, button-tip events and
 * pushed bottom-tip messages into showTipOnMenu or showTipOnDefaultMenu calls. All five are
 * registered in attachView and unregistered in detachView, so events reach the view only between
 * those calls. The mall handler keeps per-type show counters in PrivatePreference.
 */
package com.talvetra.pelrovel.gui.activities.live.bottomtips;

import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtmTipEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtnTipsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBottomTip;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EventsSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ShowBtnTipsSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ShowMallBtmTipSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class BottomTipPresenter extends MvpBasePresenter<IBottomTipView> {

    /**
     * Receives the ShowNextTipsEvent that the controller's popup listeners send through
     * BottomMenuType.showNextTips.
     */
    EventsSubscriber mEventsSubscriber = new EventsSubscriber() {
        public void onEventMainThread(BottomMenuType.ShowNextTipsEvent event) {
            getView().showNextTipsFromEvent(event);
        }
    };

    /**
     * Receives ShowTipsEvent from BottomMenuType.showTips, whether its flag shows or hides tips.
     */
    EventsSubscriber mHideTipsEventsSubscriber = new EventsSubscriber() {
        public void onEventMainThread(BottomMenuType.ShowTipsEvent event) {
            getView().showTipsFromEvent(event);
        }

    };

    @Override
    public void attachView(IBottomTipView iBottomTipView) {
        super.attachView(iBottomTipView);
        // Each subscriber registered here is unregistered in detachView, which the controller
        // calls from release.
        mEventsSubscriber.register();
        mHideTipsEventsSubscriber.register();
        showBtmTipSubscriber.register();
        mShowBtnTipsSubscriber.register();
        mPbBottomTipSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mEventsSubscriber.unregister();
        mHideTipsEventsSubscriber.unregister();
        showBtmTipSubscriber.unregister();
        mShowBtnTipsSubscriber.unregister();
        mPbBottomTipSubscriber.unregister();
    }


    ShowMallBtmTipSubscriber showBtmTipSubscriber = new ShowMallBtmTipSubscriber() {
        @Override
        public void onEventMainThread(BtmTipEvent btmTipEvent) {
            if (getView() == null) {
                return;
            }
            String miniAppTip = null;
            // each mall tip is shown at most three times
            if (btmTipEvent.getType() == 1) {
                miniAppTip = PelrovelKit.getResources().getString(R.string.hani_mall_live_room_tip_bilibi);
                int showCount = PrivatePreference.getInt("KEY_SHOW_MALL_TIP_BILI", 0);
                // The counter is read before the increment, so reads of 0, 1 and 2 show the tip
                // and 3 onward suppresses it. The counter keeps rising on every event of this
                // type; types other than 1, 2 and 3 touch no counter and show nothing.
                if (showCount > 2) {
                    miniAppTip = null;
                }
                PrivatePreference.putInt("KEY_SHOW_MALL_TIP_BILI", showCount + 1);
            } else if (btmTipEvent.getType() == 3) {
                miniAppTip = PelrovelKit.getResources().getString(R.string.hani_mall_live_enter_tip_enter);
                int showCount = PrivatePreference.getInt("KEY_SHOW_MALL_TIP_ENTER", 0);
                if (showCount > 2) {
                    miniAppTip = null;
                }
                PrivatePreference.putInt("KEY_SHOW_MALL_TIP_ENTER", showCount + 1);
            } else if (btmTipEvent.getType() == 2) {
                miniAppTip = PelrovelKit.getResources().getString(R.string.hani_mall_live_room_tip_gift);
                int showCount = PrivatePreference.getInt("KEY_SHOW_MALL_TIP_GIFT", 0);
                if (showCount > 2) {
                    miniAppTip = null;
                }
                PrivatePreference.putInt("KEY_SHOW_MALL_TIP_GIFT", showCount + 1);

            }

            // Mall tips anchor on the privilegeShop menu id, replace any visible tip and pass 2000
            // ms as delayTime. The show is tracked whatever showTipOnMenu returns.
            if (!TextUtils.isEmpty(miniAppTip)) {
                getView().showTipOnMenu("privilegeShop", miniAppTip, true, 2 * 1000, true);
                HashMap<String, String> maps = new HashMap<>();
                maps.put("logInfo", "m40014");
                StatManager.getManager().trackEvent("honey_3_7_privilegeg_mall_tips_show", maps);
            }
        }
    };

    //展示底部按钮Tips
    ShowBtnTipsSubscriber mShowBtnTipsSubscriber = new ShowBtnTipsSubscriber() {

        @Override
        public void onEventMainThread(BtnTipsEvent btnTipsEvent) {
            if (getView() == null) {
                return;
            }
            if (btnTipsEvent == null) {
                return;
            }
            PelrovelLog.debug("spr_ypt", "BottomTipPresenter BtnTipsEvent");
            // Event fields map by position: title to menuId, subtitle to tip text, isHighlighted
            // to showTipOnMore, priority to delayTime, isEnabled or isForceShow to showFlag.
            getView().showTipOnMenu(btnTipsEvent.getTitle(), btnTipsEvent.getSubtitle(), btnTipsEvent.isHighlighted(), btnTipsEvent.getPriority(), btnTipsEvent.isEnabled() || btnTipsEvent.isForceShow());
        }
    };

    //展示底部按钮Tips
    PbIMSubscriber<PbBottomTip> mPbBottomTipSubscriber = new PbIMSubscriber<PbBottomTip>() {
        @Override
        public void onEventMainThread(PbBottomTip pbBottomTip) {
            if (pbBottomTip == null) {
                return;
            }
            PelrovelLog.debug("spr_ypt", "BottomTipPresenter PbBottomTip");
            // A non-empty menu id takes precedence. Otherwise btnType must be positive to reach
            // the BottomMenuType switch, and zero or negative values are dropped.
            if (!TextUtils.isEmpty(pbBottomTip.getMsg().getMenuId())) {
                getView().showTipOnMenu(pbBottomTip.getMsg().getMenuId(), pbBottomTip.getMsg().getText(), true, -1, true);
            } else if (pbBottomTip.getMsg().getBtnType() > 0) {
                getView().showTipOnDefaultMenu(pbBottomTip.getMsg().getBtnType(), pbBottomTip.getMsg().getText(), true, -1);

            }
        }
    };


}
