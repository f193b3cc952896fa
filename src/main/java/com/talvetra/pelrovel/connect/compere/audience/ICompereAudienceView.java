package com.talvetra.pelrovel.connect.compere.audience;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by CompereSlaveController.
 */
public interface ICompereAudienceView extends MvpView {
}
