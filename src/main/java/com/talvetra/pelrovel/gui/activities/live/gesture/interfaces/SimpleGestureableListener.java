package com.talvetra.pelrovel.gui.activities.live.gesture.interfaces;

import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;

/**
 * Gives an empty body to every IGestureableListener method, so a caller can extend it and override
 * only the callbacks it needs while the rest do nothing.
 */
public class SimpleGestureableListener implements IGestureableListener {

    @Override
    public void onPageChanged(SideslipHelper.Page page) {

    }

    @Override
    public void onEndSwipeLeft() {

    }

    @Override
    public void onEndSwipeRight() {

    }

    @Override
    public void onBeginDrag() {

    }

    @Override
    public void onPullDown() {

    }

    @Override
    public void onScreenClick() {

    }
}
