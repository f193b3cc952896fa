package com.talvetra.pelrovel.gui.common.view.xptr.footer;

import com.talvetra.pelrovel.gui.common.view.xptr.IXptrUIHandler;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;

/**
 * The footer of an XptrFrameLayout, shown below its content while more is loaded.
 */
public interface IXptrFooterUIHandler extends IXptrUIHandler {

    /**
     * True when the footer works out the push offset itself, in calculateOffset.
     */
    boolean isEnabled(XptrFrameLayout frame);

    /**
     * The (positive) push distance at which loading more starts and that the content keeps while
     * it runs; 0 when the footer sits inside the content instead.
     */
    int getKeepLoadMoreHeight();

    int calculateOffset(XptrFrameLayout frame, int offset, int moveY);

    void onLayout(XptrFrameLayout frame, int maxOffsetOfFresh);

    void setVisible(boolean visible);
}
