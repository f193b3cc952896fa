package com.talvetra.pelrovel.connect.pkmore.audience;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by PkMoreAudienceConnectController.
 */
public interface IPkMoreAudienceConnectPresenterView extends MvpView {
}
