package com.talvetra.pelrovel.bridge;

/**
 * Implemented by bridge/impl/DirectedTrafficHelperBridgerImpl; obtained through BridgeManager.
 */
public interface DirectedTrafficHelperBridger {

    boolean isShowDirectedTraffic();

    String getDirectedTrafficTip();

    String getDirectedTrafficGoto();
}
