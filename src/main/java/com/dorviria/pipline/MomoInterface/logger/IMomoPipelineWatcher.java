package com.dorviria.pipline.MomoInterface.logger;

/**
 * Watches a running pipeline: told of its events, of its start and of its stop.
 */
public interface IMomoPipelineWatcher {
    void onPipelineEvent(int eventId, int errorId, Object data);

    void onPipelineStart(int eventId, int errorId, Object data);

    void onPipelineStop(int eventId, int errorId, Object data);
}
