/*
 * Static helpers that wrap one argument in one of four event types and pass it to
 * NotifyDispatcher.dispatch. AudienceModeManager subscribes to SwitchModeEvent and reacts without
 * reading its flag.
 */
package com.talvetra.pelrovel.radioconnect.manager.audience;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

public class AudienceModeManagerEvents {

    public static void sendCloseSelf(BaseAudienceConnectController connectController) {
        NotifyDispatcher.dispatch(new CloseSelfEvent(connectController));
    }

    public static void sendAidSwitchLand(boolean land) {
        NotifyDispatcher.dispatch(new AidSwitchLandEvent(land));
    }

    /**
     * The boolean only becomes the event's flag.
     */
    public static void sendSwitchMode(boolean b) {
        NotifyDispatcher.dispatch(new SwitchModeEvent(b));
    }

    /**
     * The int is stored as the event's mode field.
     */
    public static void sendConnectModeChange(int microPhoneOpen) {
        NotifyDispatcher.dispatch(new ConnectModeChangeEvent(microPhoneOpen));
    }

    /**
     * Each event holds its single value in a package-private field set by the constructor and has
     * no accessor.
     */
    public static class CloseSelfEvent extends BaseEvent {
        BaseAudienceConnectController controller;
        public CloseSelfEvent(BaseAudienceConnectController connectController) {
            this.controller = connectController;
        }
    }

    public static class ConnectModeChangeEvent extends BaseEvent {
        int mode;
        public ConnectModeChangeEvent(int mode) {
            this.mode = mode;
        }
    }

    public static class SwitchModeEvent extends BaseEvent {
        boolean flag;
        public SwitchModeEvent(boolean flag) {
            this.flag = flag;
        }
    }

    public static class AidSwitchLandEvent extends BaseEvent {
        /** 是否横向 */
        boolean land;
        public AidSwitchLandEvent(boolean land) {
            this.land = land;
        }
    }

}
