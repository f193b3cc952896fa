package com.talvetra.pelrovel.gui.common.view.xptr;

/**
 * Hears the state of an XptrFrameLayout and how far its content is pulled.
 */
public interface IXptrUIHandler {

    void onStateChanged(XptrFrameLayout frame, XptrFrameLayout.PtrState oldState, XptrFrameLayout.PtrState newState);

    /**
     * moveY is the content's offset: positive when pulled down, negative when pushed up.
     */
    void onPositionChanged(XptrFrameLayout frame, int moveY);
}
