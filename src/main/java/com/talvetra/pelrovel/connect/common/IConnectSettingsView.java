package com.talvetra.pelrovel.connect.common;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by WebGameAnchorModeCreator.
 */
public interface IConnectSettingsView extends MvpView {
}
