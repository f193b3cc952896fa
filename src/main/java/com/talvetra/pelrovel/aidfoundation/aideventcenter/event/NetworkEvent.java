package com.talvetra.pelrovel.aidfoundation.aideventcenter.event;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;

/**
 * Network change: 1 Wi-Fi, 0 mobile, -1 no network. The receiver posts the SDK's NetworkEvent,
 * which extends this class, so the helper's subscribers get it too.
 */
public class NetworkEvent extends BaseEvent {

    private int netType;

    public NetworkEvent(int netType) {
        this.netType = netType;
    }

    public int getNetType() {
        return netType;
    }

    public int getNetworkType() {
        return netType;
    }

    public int getType() {
        return netType;
    }
}
