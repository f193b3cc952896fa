package com.talvetra.pelrovel.gui.common.view.xptr;

import android.view.View;

/**
 * What an XptrFrameLayout asks of its user: whether it may refresh now, and to refresh or load
 * more. By default a refresh may start when the content is at its top, and loading more when it
 * is at its end.
 */
public abstract class XptrHandler {

    public boolean checkCanDoRefresh(XptrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    public boolean checkCanDoLoadMore(XptrFrameLayout frame, View content, View footer) {
        return content == null || !content.canScrollVertically(1);
    }

    public void onRefreshBegin(XptrFrameLayout frame) {
    }

    public void onLoadMoreBegin(XptrFrameLayout frame) {
    }
}
