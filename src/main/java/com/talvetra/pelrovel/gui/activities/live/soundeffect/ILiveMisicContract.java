/*
 * Declares empty view and presenter contract types; neither has methods.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect;

import com.talvetra.pelrovel.mvp.MvpView;

public interface ILiveMisicContract {
    interface View extends MvpView {

    }

    public interface Presenter {

    }

}
