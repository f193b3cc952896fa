/*
 * Reports the directed-traffic feature as off: isShowDirectedTraffic always returns false, and the
 * tip and goto strings are always empty.
 */
package com.talvetra.pelrovel.bridge.impl;

import com.talvetra.pelrovel.bridge.DirectedTrafficHelperBridger;

public class DirectedTrafficHelperBridgerImpl implements DirectedTrafficHelperBridger{
    @Override
    public boolean isShowDirectedTraffic() {
        return false;
    }

    @Override
    public String getDirectedTrafficTip() {
        return "";
    }

    @Override
    public String getDirectedTrafficGoto() {
        return "";
    }



}
