package com.talvetra.pelrovel.connect.pkmore.anchor;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by PkMoreAnchorConnectController.
 */
public interface IPkMoreAnchorConnectPresenterView extends MvpView {
}
