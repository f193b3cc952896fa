package com.talvetra.pelrovel.connect.friends;

import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;

/**
 * What both friend-mode presenters need of their controller: its live screen and its life holder.
 */
public interface IBaseFriendConnectPressenterView extends MvpView {

    ILiveActivity getLiveActivity();

    LifeHolder getLifeHolder();
}
