package com.talvetra.pelrovel.radioconnect.common;

/**
 * Callback of the connect code.
 */
public interface IAudienceConnectModeCreator {

    void getLinkModel();
}
