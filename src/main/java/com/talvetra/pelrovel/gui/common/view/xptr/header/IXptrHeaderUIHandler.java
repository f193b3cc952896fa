package com.talvetra.pelrovel.gui.common.view.xptr.header;

import com.talvetra.pelrovel.gui.common.view.xptr.IXptrUIHandler;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;

/**
 * The header of an XptrFrameLayout, shown above its content while it is pulled down.
 */
public interface IXptrHeaderUIHandler extends IXptrUIHandler {

    /**
     * True when the header works out the pull offset itself, in calculateOffset.
     */
    boolean isEnabled(XptrFrameLayout frame);

    /**
     * The offset at which a refresh starts and that the content keeps while it runs.
     */
    int getKeepRefreshHeight();

    /**
     * The new offset for a finger that has moved moveY from where the pull began.
     */
    int calculateOffset(XptrFrameLayout frame, int offset, int moveY);

    void onLayout(XptrFrameLayout frame, int maxOffsetOfFresh);

    void setVisible(boolean visible);
}
