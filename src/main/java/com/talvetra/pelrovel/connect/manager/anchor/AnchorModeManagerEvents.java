/*
 * Wraps each anchor-side connect request in an event object and hands it to NotifyDispatcher. Each
 * event carries at most one value: a controller, a landscape flag, a mode code, a user, a page
 * value or a ConnectMode. AnchorModePresenter's subscriber receives these events on the main
 * thread and turns each one into a call on AnchorModeManager. Several alias methods just delegate
 * to the primary posters, so two names can produce the same event.
 */
package com.talvetra.pelrovel.connect.manager.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

public class AnchorModeManagerEvents {
    public static void postCloseSelf(BaseAnchorConnectController controller) {
        NotifyDispatcher.dispatch(new CloseSelfEvent(controller));
    }

    public static void postAidSwitchLand(boolean landed) {
        NotifyDispatcher.dispatch(new AidSwitchLandEvent(landed));
    }

    public static void postConnectModeChange(int modeCode) {
        NotifyDispatcher.dispatch(new ConnectModeChangeEvent(modeCode));
    }

    public static void postConnectUser(String user) {
        NotifyDispatcher.dispatch(new ConnectUserEvent(user));
    }

    /**
     * ShowConnectManagerEvent has only a no-argument constructor, so value is assigned before
     * dispatch; the presenter passes it unchanged to showConnectManager.
     */
    public static void showConnectManager(int value) {
        ShowConnectManagerEvent event = new ShowConnectManagerEvent();
        event.value = value;
        NotifyDispatcher.dispatch(event);
    }

    public static void postRefreshWaitList() {
        NotifyDispatcher.dispatch(new RefreshConnectManagerWaitListEvent());
    }

    public static void postSwitchMode(ConnectMode mode) {
        NotifyDispatcher.dispatch(new SwitchModeEvent(mode));
    }

    // Names the controllers and popups use for the posters above.

    public static void closeConnectMode(BaseAnchorConnectController controller) {
        postCloseSelf(controller);
    }

    /**
     * Produces the same CloseSelfEvent as closeConnectMode. The presenter's handler ignores the
     * controller and calls updateConnectMode.
     */
    public static void postExit(BaseAnchorConnectController controller) {
        postCloseSelf(controller);
    }

    public static void postLandscape(boolean landscape) {
        postAidSwitchLand(landscape);
    }

    /**
     * Posts a ConnectUserEvent, which the presenter turns into connectWithUser(user).
     */
    public static void dispatch(String user) {
        postConnectUser(user);
    }

    /** A user applied or left the queue: the connect manager's wait list is refreshed. */
    public static void notifyLinkUserChanged() {
        postRefreshWaitList();
    }

    /** Opens the connect manager on the given page. */
    public static void postEvent(int value) {
        showConnectManager(value);
    }

    public static void postModeChange(int modeCode) {
        postConnectModeChange(modeCode);
    }

    /**
     * Despite its name, this posts ConnectModeChangeEvent, not SwitchModeEvent. The int therefore
     * goes through the presenter's code table, while postSwitchMode(ConnectMode) passes the mode
     * straight to the view.
     */
    public static void switchMode(int modeCode) {
        postConnectModeChange(modeCode);
    }

    /**
     * Fields in these events are package-private because they are read directly by
     * AnchorModePresenter in the same package.
     */
    public static class SwitchModeEvent extends BaseEvent {
        ConnectMode mode;

        public SwitchModeEvent(ConnectMode mode) {
            this.mode = mode;
        }
    }

    public static class RefreshConnectManagerWaitListEvent extends BaseEvent {
    }

    public static class ShowConnectManagerEvent extends BaseEvent {
        public int value;
    }

    public static class ConnectUserEvent extends BaseEvent {
        String user;

        public ConnectUserEvent(String user) {
            this.user = user;
        }
    }

    /**
     * modeCode is the raw numeric code; the presenter maps it, and any code missing from its table
     * becomes ConnectMode.None.
     */
    public static class ConnectModeChangeEvent extends BaseEvent {
        int modeCode;

        public ConnectModeChangeEvent(int modeCode) {
            this.modeCode = modeCode;
        }
    }

    public static class AidSwitchLandEvent extends BaseEvent {
        boolean landed;

        public AidSwitchLandEvent(boolean landed) {
            this.landed = landed;
        }
    }

    public static class CloseSelfEvent extends BaseEvent {
        BaseAnchorConnectController controller;

        public CloseSelfEvent(BaseAnchorConnectController controller) {
            this.controller = controller;
        }
    }
}
