/*
 * Receives a session's handshake success and its disconnect.
 */
package com.talvetra.liveaid.foundation.liveaidsence;

import com.talvetra.pelrovel.sopiple.business.res.ConnResult;

public interface LiveAidSenceListener {
    void onDisconnected();
    void onClientConnSuccess(ConnResult connResult);
}
