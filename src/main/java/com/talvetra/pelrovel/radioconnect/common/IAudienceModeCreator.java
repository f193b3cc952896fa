package com.talvetra.pelrovel.radioconnect.common;

/**
 * Callback of the connect code.
 */
public interface IAudienceModeCreator {

    void createController(com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity arg0);

    void getConnectMode();
}
