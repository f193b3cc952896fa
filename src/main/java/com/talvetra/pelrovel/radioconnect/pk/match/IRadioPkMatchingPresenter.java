package com.talvetra.pelrovel.radioconnect.pk.match;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * The audio room's PK matching controller as its presenter holds it.
 */
public interface IRadioPkMatchingPresenter extends MvpView {
}
