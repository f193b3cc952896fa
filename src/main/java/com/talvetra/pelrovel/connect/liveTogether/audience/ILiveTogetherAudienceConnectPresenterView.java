package com.talvetra.pelrovel.connect.liveTogether.audience;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by LiveTogetherAudienceConnectController.
 */
public interface ILiveTogetherAudienceConnectPresenterView extends MvpView {
}
