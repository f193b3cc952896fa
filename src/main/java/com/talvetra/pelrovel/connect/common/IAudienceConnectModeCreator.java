/*
 * Audience mode creator that also reports the link mode it serves.
 */
package com.talvetra.pelrovel.connect.common;

public interface IAudienceConnectModeCreator<T extends BaseAudienceConnectController> extends IAudienceModeCreator<T> {
    public int getLinkMode();
}
