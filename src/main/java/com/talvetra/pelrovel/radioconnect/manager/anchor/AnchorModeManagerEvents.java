/*
 * Defines the events that drive AnchorModeManager and a static post helper for each, all
 * dispatched through NotifyDispatcher. AnchorModePresenter subscribes to every one of them and
 * calls the matching manager method. Callers can therefore change modes or open the popup without
 * holding the manager. The fields are package-private so the presenter, in the same package, reads
 * each payload directly.
 */
package com.talvetra.pelrovel.radioconnect.manager.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

public class AnchorModeManagerEvents {
    /**
     * The presenter answers this event with refreshConnectMode, which re-derives the mode from the
     * profile.
     */
    public static class CloseSelfEvent extends BaseEvent {
        BaseAnchorConnectController controller;

        public CloseSelfEvent(BaseAnchorConnectController controller) {
            this.controller = controller;
        }
    }

    public static void postCloseSelf(BaseAnchorConnectController controller) {
        NotifyDispatcher.dispatch(new CloseSelfEvent(controller));
    }


    public static class AidSwitchLandEvent extends BaseEvent {
        /**
         * The presenter passes this flag to setAidLandMode, which acts only in Aid mode.
         */
        boolean land;

        public AidSwitchLandEvent(boolean land) {
            this.land = land;
        }
    }

    public static void postAidSwitchLand(boolean land) {
        NotifyDispatcher.dispatch(new AidSwitchLandEvent(land));
    }

    public static class ConnectModeChangeEvent extends BaseEvent {
        /**
         * Raw link_model value; the presenter maps it to a ConnectMode, and unknown values become
         * None.
         */
        int linkModel;

        public ConnectModeChangeEvent(int linkModel) {
            this.linkModel = linkModel;
        }
    }

    public static void postConnectModeChange(int linkModel) {
        NotifyDispatcher.dispatch(new ConnectModeChangeEvent(linkModel));
    }

    /**
     * Same as postConnectModeChange: it only posts the event. The switch happens in the
     * presenter's handler, which refreshes instead of switching when the mode is unchanged.
     */
    public static void switchMode(int linkModel) {
        postConnectModeChange(linkModel);
    }

    public static class ConnectUserEvent extends BaseEvent {
        String userId;

        public ConnectUserEvent(String userId) {
            this.userId = userId;
        }
    }

    public static void postConnectUser(String userId) {
        NotifyDispatcher.dispatch(new ConnectUserEvent(userId));
    }

    public static class ShowConnectManagerEvent extends BaseEvent {
        /**
         * Direction passed to showConnectManager, which ignores the event if the popup is already
         * open.
         */
        public int position;
    }

    public static void postShowConnectManager(int position) {
        ShowConnectManagerEvent event = new ShowConnectManagerEvent();
        event.position = position;
        NotifyDispatcher.dispatch(event);
    }

    /**
     * Empty marker; the wait list is refreshed only while the popup is visible.
     */
    public static class RefreshConnectManagerWaitListEvent extends BaseEvent {

    }

    public static void postRefreshWaitList() {
        NotifyDispatcher.dispatch(new RefreshConnectManagerWaitListEvent());
    }

    public static class SwitchModeEvent extends BaseEvent {
        ConnectMode mode;

        public SwitchModeEvent(ConnectMode mode) {
            this.mode = mode;
        }

    }

    /**
     * Unlike switchMode(int), this carries a ConnectMode, and the handler calls switchMode with no
     * refresh shortcut.
     */
    public static void postSwitchMode(ConnectMode mode) {
        NotifyDispatcher.dispatch(new SwitchModeEvent(mode));
    }

}
