package com.talvetra.pelrovel.connect.pkrelay.anchor;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by PkScoreRelayAnchorConnectController.
 */
public interface IPkRelayAnchorConnectPresenterView extends MvpView {
}
