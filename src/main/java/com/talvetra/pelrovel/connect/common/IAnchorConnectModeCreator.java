/*
 * Anchor mode creator that also reports its link mode and builds the matching connect settings
 * view.
 */
package com.talvetra.pelrovel.connect.common;

public interface IAnchorConnectModeCreator<T extends BaseAnchorConnectController, S extends IConnectSettingsView> extends IAnchorModeCreator<T> {
    public int getLinkMode();

    public S createConnectSettingsView();
}
