/*
 * Implements MethodUtilBridger with two methods that ignore their counts, so unread-count saves
 * and bubble updates made through it have no effect.
 */
package com.talvetra.pelrovel.bridge.impl;

import com.talvetra.pelrovel.bridge.MethodUtilBridger;

@Deprecated
public class MethodUtilBridgerImpl implements MethodUtilBridger {

    @Override
    public void saveLiveCommunityCircleUnreadCount(int liveCommunityMsgCount) {
    }

    @Override
    public void updateBubbleView(int bubbleCount) {
    }
}
