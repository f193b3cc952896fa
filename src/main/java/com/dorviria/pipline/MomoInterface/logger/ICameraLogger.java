package com.dorviria.pipline.MomoInterface.logger;

public interface ICameraLogger {
}
