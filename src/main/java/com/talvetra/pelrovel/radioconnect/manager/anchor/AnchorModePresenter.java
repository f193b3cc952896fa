/*
 * Bridges the event bus to AnchorModeManager: while a manager is bound, the subscriber receives
 * AnchorModeManagerEvents and calls the matching manager method. bindManager attaches the view and
 * registers the subscriber, and detachView unregisters it, so events are handled only between
 * those calls. Link-model events are first mapped to a ConnectMode.
 */
package com.talvetra.pelrovel.radioconnect.manager.anchor;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EventsSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class AnchorModePresenter extends MvpBasePresenter {

    @Override
    public void attachView(MvpView view) {
        // Any view that is not an AnchorModeManager fails this cast.
        bindManager((AnchorModeManager) view);
    }

    public void bindManager(AnchorModeManager manager) {
        super.attachView(manager);
        // The subscriber is a field initialiser, so it already exists when the manager's
        // constructor calls this method.
        eventsSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // After this, posted events are no longer delivered until bindManager or attachView
        // registers again.
        eventsSubscriber.unregister();
    }

    EventsSubscriber eventsSubscriber = new EventsSubscriber() {

        // Maps 99, 100 and 200 on top of the link_model values that initConnectMode maps; any
        // other value becomes None.
        public void onEventMainThread(AnchorModeManagerEvents.ConnectModeChangeEvent event) {
            ConnectMode mode = ConnectMode.None;
            switch (event.linkModel) {
                case 99:
                    mode = ConnectMode.PKArena;
                    break;
                case 100:
                    mode = ConnectMode.BattleRoyale;
                    break;
                case 6:
                    mode = ConnectMode.Jiaoyou;
                    break;
                case 5:
                    mode = ConnectMode.PK;
                    break;
                case 8:
                    mode = ConnectMode.AudioConnect;
                    break;
                case 4:
                    mode = ConnectMode.Zhuchi;
                    break;
                case 300:
                    mode = ConnectMode.RadioPkArena;
                    break;
                case 11:
                    mode = ConnectMode.AudioFriends;
                    break;
                case 200:
                    mode = ConnectMode.FullTime;
                    break;
                case 1:
                    mode = ConnectMode.Lianmai;
                    break;
                default:
                    break;
            }
            // An unchanged non-None mode only refreshes the live mode; anything else switches.
            // Example: link model 4 while in Zhuchi re-reads the layout, while link model 7 maps
            // to None and switchMode(None) drops any active controller.
            if (mode == ((AnchorModeManager) getView()).getConnectMode() && mode != ConnectMode.None) {
                ((AnchorModeManager) getView()).refreshLiveMode();
            } else {
                ((AnchorModeManager) getView()).switchMode(mode);
            }
        }

        // Re-derives the mode from the profile through refreshConnectMode.
        public void onEventMainThread(AnchorModeManagerEvents.CloseSelfEvent event) {
            ((AnchorModeManager) getView()).refreshConnectMode();
        }

        public void onEventMainThread(AnchorModeManagerEvents.AidSwitchLandEvent event) {
            ((AnchorModeManager) getView()).setAidLandMode(event.land);
        }

        public void onEventMainThread(AnchorModeManagerEvents.ConnectUserEvent event) {
            ((AnchorModeManager) getView()).connectUser(event.userId);
        }

        public void onEventMainThread(AnchorModeManagerEvents.ShowConnectManagerEvent event) {
            ((AnchorModeManager) getView()).showConnectManager(event.position);
        }

        public void onEventMainThread(AnchorModeManagerEvents.RefreshConnectManagerWaitListEvent event) {
            ((AnchorModeManager) getView()).refreshWaitList();
        }

        // Direct switch with no refresh shortcut; switchMode itself ignores a repeat of the active
        // mode while a controller exists.
        public void onEventMainThread(AnchorModeManagerEvents.SwitchModeEvent event) {
            ((AnchorModeManager) getView()).switchMode(event.mode);
        }
    };

}
