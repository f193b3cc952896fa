/*
 * Connects an AnchorModeManager view to the event bus. Attaching stores the view and registers an
 * EventsSubscriber; its main-thread handlers translate each AnchorModeManagerEvents type, and
 * PbQaNoticeStart, into a call on that view. Detaching unregisters the subscriber. The handlers
 * cast getView() without null checks, so they rely on the view being attached before registration
 * and the subscriber being unregistered on detach.
 */
package com.talvetra.pelrovel.connect.manager.anchor;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaNoticeStart;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EventsSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class AnchorModePresenter extends MvpBasePresenter {

    EventsSubscriber subscriber = new EventsSubscriber() {
        public void onEventMainThread(AnchorModeManagerEvents.ConnectModeChangeEvent event) {
            // Map the server's mode code to a ConnectMode.
            ConnectMode mode = ConnectMode.None;
            // Worked example: code 5 gives PK and code 104 gives LiveTogether. Codes not listed,
            // such as 2 or 7, leave mode as None. Codes 104 and 200 are mapped here but not in the
            // audience presenter.
            switch (event.modeCode) {
                case 1:
                    mode = ConnectMode.Lianmai;
                    break;
                case 4:
                    mode = ConnectMode.Zhuchi;
                    break;
                case 5:
                    mode = ConnectMode.PK;
                    break;
                case 6:
                    mode = ConnectMode.Jiaoyou;
                    break;
                case 8:
                    mode = ConnectMode.AudioConnect;
                    break;
                case 11:
                    mode = ConnectMode.AudioFriends;
                    break;
                case 12:
                    mode = ConnectMode.WebGame;
                    break;
                case 99:
                    mode = ConnectMode.PKArena;
                    break;
                case 100:
                    mode = ConnectMode.BattleRoyale;
                    break;
                case 102:
                    mode = ConnectMode.ScoreRelay;
                    break;
                case 104:
                    mode = ConnectMode.LiveTogether;
                    break;
                case 200:
                    mode = ConnectMode.FullTime;
                    break;
                default:
                    break;
            }
            // If the decoded mode is already active and is not None, the view only refreshes its
            // settings instead of restarting the mode. For example, a PK room receiving code 5
            // calls notifySettingsChanged. In every other case switchMode is called, including
            // with None for an unknown code.
            if (mode == ((AnchorModeManager) getView()).getConnectMode() && mode != ConnectMode.None) {
                ((AnchorModeManager) getView()).notifySettingsChanged();
            } else {
                ((AnchorModeManager) getView()).switchMode(mode);
            }
        }

        // The event's controller field is not read; the view works out its current mode itself.
        public void onEventMainThread(AnchorModeManagerEvents.CloseSelfEvent event) {
            ((AnchorModeManager) getView()).updateConnectMode();
        }

        public void onEventMainThread(AnchorModeManagerEvents.AidSwitchLandEvent event) {
            ((AnchorModeManager) getView()).updateAidLiveMode(event.landed);
        }

        public void onEventMainThread(AnchorModeManagerEvents.ConnectUserEvent event) {
            ((AnchorModeManager) getView()).connectWithUser(event.user);
        }

        public void onEventMainThread(AnchorModeManagerEvents.ShowConnectManagerEvent event) {
            ((AnchorModeManager) getView()).showConnectManager(event.value);
        }

        public void onEventMainThread(AnchorModeManagerEvents.RefreshConnectManagerWaitListEvent event) {
            ((AnchorModeManager) getView()).refreshConnectPopup();
        }

        public void onEventMainThread(AnchorModeManagerEvents.SwitchModeEvent event) {
            ((AnchorModeManager) getView()).switchMode(event.mode);
        }

        // Logs under the "spr_ypt" tag, then forwards the notice unchanged.
        public void onEventMainThread(PbQaNoticeStart pbQaNoticeStart) {
            PelrovelLog.log("spr_ypt" ,"PbQaNoticeStart");
            ((AnchorModeManager) getView()).onQaNoticeStart(pbQaNoticeStart);
        }

    };

    /**
     * Casts to AnchorModeManager, so attaching any other MvpView throws ClassCastException.
     */
    @Override
    public void attachView(MvpView view) {
        bindView((AnchorModeManager) view);
    }

    public void bindView(AnchorModeManager view) {
        // The view is attached before registering so that getView() already returns it when the
        // first event is delivered.
        super.attachView(view);
        subscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Pairs with the register call in bindView; without it the subscriber keeps receiving
        // events after the view is gone.
        subscriber.unregister();
    }
}
