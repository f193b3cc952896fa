package com.talvetra.pelrovel.radioconnect.common;

/**
 * An audience creator that the room profile's link model selects.
 */
public interface IAudienceConnectModeCreator extends IAudienceModeCreator {

    int getLinkModel();
}
