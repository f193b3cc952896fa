package com.talvetra.pelrovel.bridge;

/**
 * Implemented by bridge/impl/WeiboBandBridgerImpl; obtained through BridgeManager.
 */
public interface WeiboBandBridger {

    boolean isUserEnableSinaWeiboBind();
}
