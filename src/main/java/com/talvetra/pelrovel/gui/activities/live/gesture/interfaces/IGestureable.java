package com.talvetra.pelrovel.gui.activities.live.gesture.interfaces;

import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;

/**
 * A page that reports its gestures to listeners and knows which side page it shows.
 */
public interface IGestureable {

    void registerListener(IGestureableListener listener);

    void unregisterListener(IGestureableListener listener);

    SideslipHelper.Page getCurrentPage();
}
