package com.dorviria.pub.momoInterface.pusher;

/**
 * Adds only stopPushing to the shared pusher contract.
 */
public interface IMomoPusherPipeline extends IPusherPipeline {
    void stopPushing();
}
