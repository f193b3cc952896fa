package com.talvetra.pelrovel.connect.pkrelay.audience;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by PkScoreRelayAudienceController.
 */
public interface IPkScoreRelayAudienceConnectPresenterView extends MvpView {
}
