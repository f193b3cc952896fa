/*
 * Listener told when a load starts and when it finishes.
 */
package com.dalvebex.tzopengame.tencent_x5;

public interface ILoadAction {
    void onLoadStart();
    void onLoadFinish();
}
