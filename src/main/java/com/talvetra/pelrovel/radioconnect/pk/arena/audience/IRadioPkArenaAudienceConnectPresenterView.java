package com.talvetra.pelrovel.radioconnect.pk.arena.audience;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by RadioPkArenaAudienceConnectController.
 */
public interface IRadioPkArenaAudienceConnectPresenterView extends MvpView {
}
