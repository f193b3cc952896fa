package com.dorviria.pipline.MomoInterface.logger;

/**
 * Marks a camera input whose figures the pipeline's loggers may read.
 */
public interface ICameraLogger {
}
