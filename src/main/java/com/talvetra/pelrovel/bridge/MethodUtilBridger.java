package com.talvetra.pelrovel.bridge;

/**
 * Implemented by bridge/impl/MethodUtilBridgerImpl; obtained through BridgeManager.
 */
public interface MethodUtilBridger {

    void saveLiveCommunityCircleUnreadCount(int liveCommunityMsgCount);

    void updateBubbleView(int bubbleCount);
}
