package com.talvetra.pelrovel.radioconnect.pk.arena.anchor;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by RadioPkArenaAnchorConnectController.
 */
public interface IRadioPkArenaAnchorConnectPresenterView extends MvpView {
}
