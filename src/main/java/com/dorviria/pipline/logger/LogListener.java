package com.dorviria.pipline.logger;

/**
 * Receives the pipeline's log lines.
 */
public interface LogListener {
    void onLog(String log);
}
