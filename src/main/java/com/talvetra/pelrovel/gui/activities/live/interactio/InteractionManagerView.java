/*
 * Callbacks the presenter invokes to mark a user interaction or to schedule an action string after
 * a number of seconds, with or without an interaction check.
 */
package com.talvetra.pelrovel.gui.activities.live.interactio;

import com.talvetra.pelrovel.mvp.MvpView;

public interface InteractionManagerView extends MvpView {

    void doInteraction();

    void doNoAction(int second,String actions);

    void doNoCONDITION(int second,String actions);

}
