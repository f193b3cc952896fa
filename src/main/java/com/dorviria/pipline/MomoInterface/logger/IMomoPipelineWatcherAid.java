package com.dorviria.pipline.MomoInterface.logger;

/**
 * A pipeline watcher that reads its figures from a media logger.
 */
public interface IMomoPipelineWatcherAid extends IMomoPipelineWatcher {
    void setLogger(IMediaLogger logger);
}
