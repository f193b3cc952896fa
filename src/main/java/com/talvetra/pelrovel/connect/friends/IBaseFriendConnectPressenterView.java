package com.talvetra.pelrovel.connect.friends;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Callback of the connect code.
 */
public interface IBaseFriendConnectPressenterView extends MvpView {
}
