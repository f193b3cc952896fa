/*
 * Marker view contract for the web game screen, adding nothing to MvpView.
 */
package com.talvetra.pelrovel.gui.activities.live.game;

import com.talvetra.pelrovel.mvp.MvpView;

public interface IWebGameView extends MvpView {
}
