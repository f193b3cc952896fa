package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Network change: 1 Wi-Fi, 0 mobile, -1 no network. It extends the helper's NetworkEvent so that
 * subscribers of either class receive it.
 */
public class NetworkEvent extends com.talvetra.pelrovel.aidfoundation.aideventcenter.event.NetworkEvent {

    public NetworkEvent(int netType) {
        super(netType);
    }
}
