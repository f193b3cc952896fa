package com.talvetra.pelrovel.gui.activities.live.interfaces;

/**
 * Told when a window pops up over the live room and when it goes, so the layout can make room.
 */
public interface IWindowPopListener {

    void onWindowPop(int popHeight, int windowType);

    void onWindowDismiss(int windowType);
}
