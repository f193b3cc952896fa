package com.talvetra.pelrovel.connect.battleRoyale.audience;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by BattleRoyaleAudienceConnectController.
 */
public interface IBattleRoyaleAudiencePresenterView extends MvpView {
}
