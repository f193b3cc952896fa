package com.talvetra.pelrovel.connect.liveTogether.anchor;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by LiveTogetherAnchorConnectController.
 */
public interface ILiveTogetherAnchorConnectPresenterView extends MvpView {
}
