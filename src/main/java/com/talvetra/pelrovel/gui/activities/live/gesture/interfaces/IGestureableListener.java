package com.talvetra.pelrovel.gui.activities.live.gesture.interfaces;

import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;

/**
 * Callback contract for live-room gestures: page changes, the direction a swipe ended in, drag
 * start, pull-down and screen taps.
 */
public interface IGestureableListener {

    public void onPageChanged(SideslipHelper.Page page);

    public void onEndSwipeLeft();
    public void onEndSwipeRight();
    public void onBeginDrag();

    public void onPullDown();

    public void onScreenClick();
}
