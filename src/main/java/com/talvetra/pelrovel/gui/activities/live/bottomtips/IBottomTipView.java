/*
 * Lists the operations BottomTipPresenter calls on the bottom-tip view. The two show methods
 * report whether a popup was anchored, and showTips uses that result to advance.
 */
package com.talvetra.pelrovel.gui.activities.live.bottomtips;

import com.talvetra.pelrovel.mvp.MvpView;

public interface IBottomTipView extends MvpView {
    void showNextTipsFromEvent(BottomMenuType.ShowNextTipsEvent event);

    void showTipsFromEvent(BottomMenuType.ShowTipsEvent event);

    boolean showTipOnMenu(String menuId, String tip, boolean showTipOnMore, int delayTime, boolean showFlag);

    boolean showTipOnDefaultMenu(int menuType, String tip, boolean showTipOnMore, int delayTime);
}
