/*
 * Callback that hands back a result as one JSON string.
 */
package com.dalvebex.tzopengame.callback;

public interface GameResultCallback {
    void onResult(String json);
}
