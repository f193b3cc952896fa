/*
 * Marker view type for the delay-sync screen; it declares nothing beyond MvpView.
 */
package com.talvetra.pelrovel.gui.activities.live.delaysync;

import com.talvetra.pelrovel.mvp.MvpView;

public interface IDelaySyncView extends MvpView {
}
