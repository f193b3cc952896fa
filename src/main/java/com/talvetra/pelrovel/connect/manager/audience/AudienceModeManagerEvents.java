/*
 * Audience-side counterpart of the anchor event helpers. Static posters wrap a close request, a
 * landscape flag, an online-mode flag, a numeric mode code or a target ConnectMode in an event and
 * dispatch it through NotifyDispatcher. AudienceModePresenter handles ConnectModeChangeEvent and
 * SwitchByModeEvent, turning both into switchMode calls on AudienceModeManager.
 */
package com.talvetra.pelrovel.connect.manager.audience;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

public class AudienceModeManagerEvents {
    public static void postCloseSelf(BaseAudienceConnectController controller) {
        NotifyDispatcher.dispatch(new CloseSelfEvent(controller));
    }

    public static void postAidSwitchLand(boolean landed) {
        NotifyDispatcher.dispatch(new AidSwitchLandEvent(landed));
    }

    /**
     * Unlike the anchor version, this switch event carries only a boolean; switching to a specific
     * ConnectMode goes through postSwitchByMode.
     */
    public static void postSwitchMode(boolean isOnLineMode) {
        NotifyDispatcher.dispatch(new SwitchModeEvent(isOnLineMode));
    }

    public static void postConnectModeChange(int modeCode) {
        NotifyDispatcher.dispatch(new ConnectModeChangeEvent(modeCode));
    }

    /** The controller's mode has ended: it closes and the mode manager picks the next one. */
    public static void notifyModeChanged(BaseAudienceConnectController controller) {
        postCloseSelf(controller);
    }

    /**
     * Alias for postConnectModeChange. The presenter decodes the code and ignores codes it does
     * not know.
     */
    public static void post(int modeCode) {
        postConnectModeChange(modeCode);
    }

    public static class ConnectModeChangeEvent extends BaseEvent {
        int modeCode;

        public ConnectModeChangeEvent(int modeCode) {
            this.modeCode = modeCode;
        }
    }

    public static class SwitchModeEvent extends BaseEvent {
        boolean isOnLineMode;

        public SwitchModeEvent(boolean isOnLineMode) {
            this.isOnLineMode = isOnLineMode;
        }
    }

    public static class AidSwitchLandEvent extends BaseEvent {
        boolean landed;

        public AidSwitchLandEvent(boolean landed) {
            this.landed = landed;
        }
    }

    public static class CloseSelfEvent extends BaseEvent {
        BaseAudienceConnectController controller;

        public CloseSelfEvent(BaseAudienceConnectController controller) {
            this.controller = controller;
        }
    }

    /**
     * This skips the numeric table, so it can request any ConnectMode, including ones the table
     * never yields, such as PhoneHorizontal.
     */
    public static void postSwitchByMode(ConnectMode mode) {
        NotifyDispatcher.dispatch(new SwitchByModeEvent(mode));
    }

    public static class SwitchByModeEvent extends BaseEvent {
        ConnectMode mode;

        public SwitchByModeEvent(ConnectMode mode) {
            this.mode = mode;
        }
    }
}
